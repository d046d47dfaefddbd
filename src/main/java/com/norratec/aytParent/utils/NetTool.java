/*
 * Sends the app's HTTP requests and turns the responses into strings, streams, byte arrays or
 * objects built by reflection. Most calls share one lazily built HttpClient from getHttpClient,
 * which pools connections, applies 5-second timeouts and registers https using a client keystore
 * and a trust store that getSocketFactory loads from assets. connWeb and postNetInputStream
 * instead create their own DefaultHttpClient on each call. post picks a request bean by an ident
 * string, fills it from a parameter map and sends it as a fastjson-serialized UTF-8 body; get,
 * get1 and get2 put their inputs in the URL, and upload sends a multipart form. get, get1, get2,
 * post and upload return an empty string on a non-200 status or a caught exception, and abort the
 * request in finally so the pooled connection is released; upload catches only IOException.
 */
package com.norratec.aytParent.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norratec.aytParent.entity.FeedbackBoss;
import com.norratec.aytParent.entity.HomeworkTeaAttachment;
import com.norratec.aytParent.entity.LoadDevice;
import com.norratec.aytParent.entity.ReqAlbumPhotosPackBean;
import com.norratec.aytParent.entity.ReqBingChildPack;
import com.norratec.aytParent.entity.ReqBookingCourse;
import com.norratec.aytParent.entity.ReqBookingDateCourse;
import com.norratec.aytParent.entity.ReqCheckPasswordPack;
import com.norratec.aytParent.entity.ReqCheckUpdatePack;
import com.norratec.aytParent.entity.ReqChildClassRecordBean;
import com.norratec.aytParent.entity.ReqChildInfoPack;
import com.norratec.aytParent.entity.ReqChildPurchRecordBean;
import com.norratec.aytParent.entity.ReqContestChargePack;
import com.norratec.aytParent.entity.ReqCourseStatsPackBean;
import com.norratec.aytParent.entity.ReqDateRangeCoursesPack;
import com.norratec.aytParent.entity.ReqEnrolledCoursesPackBean;
import com.norratec.aytParent.entity.ReqFeedbackHomeworkPack;
import com.norratec.aytParent.entity.ReqGetHomeworkMessagePack;
import com.norratec.aytParent.entity.ReqGetHomeworkPack;
import com.norratec.aytParent.entity.ReqGetReviewPack;
import com.norratec.aytParent.entity.ReqLeave;
import com.norratec.aytParent.entity.ReqLoginPack;
import com.norratec.aytParent.entity.ReqMySubjectsPackBean;
import com.norratec.aytParent.entity.ReqOrgAlbumsPackBean;
import com.norratec.aytParent.entity.ReqRegisterPack;
import com.norratec.aytParent.entity.ReqReviewTeacherPack;
import com.norratec.aytParent.entity.ReqSignUpContestPack;
import com.norratec.aytParent.entity.ReqTeacherAlbumPackBean;
import com.norratec.aytParent.entity.ReqUpLoadPack;
import com.norratec.aytParent.entity.ReqUserInfoPack;
import com.norratec.aytParent.entity.SendBookingCourse;
import com.norratec.aytParent.entity.TeacherInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络获取类
 *
 */
public class NetTool{

	/**
	 * UTF-8 charset name. It becomes the client's default content charset and is used to
	 * URL-encode query values in get. The other methods pass HTTP.UTF_8 directly, which is the
	 * same constant.
	 */
	private static final String CHARSET = HTTP.UTF_8;  //设置编码
	/**
	 * Created once by getHttpClient and then reused by every caller of that getter for the rest of
	 * the process. Only the synchronized getter guards it, so other code should go through
	 * getHttpClient rather than reading this field directly.
	 */
	private static HttpClient httpClient; // 客户端实例
	/**
	 * Default port given to the https scheme, so an https URL without an explicit port connects to
	 * 443.
	 */
	private static final Integer HTTPS_PORT = 443;// https端口

	//获取客户端实例
	public static synchronized HttpClient getHttpClient() {
		// The first caller builds the client and later callers get that same instance. Because the
		// method is synchronized on the class, two threads racing on the first call cannot build
		// two clients. Settings changed below only take effect once a new client is built, which
		// happens only when the field is still null.
		if (null == httpClient) {
			// The context is needed only so getSocketFactory can open its keystore assets. If it
			// were null, the asset call would throw inside getSocketFactory's try block, that
			// method would return null, and the client would be built without https.
			final Context context = YzApplication.getApplication(); 
			// The same params object is handed to both the connection manager and the client, so
			// the limits set below apply to every request on the shared client.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1); // 设置http版本
			HttpProtocolParams.setContentCharset(params,CHARSET); // 设置字符编码
			HttpProtocolParams.setUseExpectContinue(params, false); // 不使用请求确认
			// These are three separate 5000 ms limits: waiting for a free pooled connection,
			// opening the TCP connection, and waiting for data on the socket. A stall longer than
			// 5 s on any of them throws, and the string-returning callers turn that into "".
			ConnManagerParams.setTimeout(params, 5*1000); // 设置获取连接超时时间
			HttpConnectionParams.setConnectionTimeout(params, 5*1000); // 设置连接超时时间
			HttpConnectionParams.setSoTimeout(params, 5*1000); // 请求超时
			// Maps each URL scheme to the socket factory and default port used to connect.
			SchemeRegistry schReg = new SchemeRegistry();  // 注册scheme
			// Plain http connects on HttpUrl.HTTP_PORT when the URL gives no port.
			schReg.register(new Scheme("http",  PlainSocketFactory.getSocketFactory(), HttpUrl.HTTP_PORT)); // 采用http请求
			// HTTPS sockets come from the asset keystores loaded in getSocketFactory. If that
			// method returns null, the https scheme is not registered and https
			// requests through this client cannot connect.
			SSLSocketFactory sslSocketFactory = getSocketFactory(context);
			if (sslSocketFactory != null) {
				schReg.register(new Scheme("https", sslSocketFactory, HTTPS_PORT));// 采用https请求
			}
			// The thread-safe manager lets several threads share the single client by pooling
			// connections. A connection stays checked out until its response body is consumed or
			// the request is aborted, which is why the callers below abort in finally. Without
			// that, later requests would wait on the 5 s connection-manager timeout.
			ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg);
			httpClient = new DefaultHttpClient(conManager, params);
		}
		return httpClient;
	}
	/**
	 * Builds a TLS socket factory for mutual authentication. The trust store, loaded from one
	 * asset, holds the server certificates the client accepts; the key store, loaded from the
	 * other asset, holds the client's own certificate and key. Any failure (missing asset, wrong
	 * password, unknown store type) is printed and the method returns null, which getHttpClient
	 * handles by leaving https unregistered. Both asset streams are closed in finally on every
	 * path.
	 */
	public static SSLSocketFactory getSocketFactory(Context context) {
		// Store type passed to KeyStore.getInstance for the client keystore only. The trust store
		// below uses KeyStore.getDefaultType(), so the trust asset must be in the platform's
		// default format.
		String KEY_STORE_TYPE_BKS = "bks";  //证书的格式
		// Opens the client keystore and also unlocks its private key: it is used in keyStore.load,
		// in KeyManagerFactory.init and in the SSLSocketFactory constructor. The store and its key
		// entry must therefore share this one password.
		String KEY_STORE_PASSWORD = "<KEY_STORE_PASSWORD>";  //密码
		// Used only to load the trust store.
		String KEY_STORE_TRUST_PASSWORD = "<KEY_STORE_TRUST_PASSWORD>";  //密码
		InputStream ca = null;
		InputStream bks = null;
		SSLSocketFactory sf = null;
		try {
			// Both assets are opened before any keystore work. If either is missing, open throws
			// and control goes straight to the catch, so the method returns null.
			ca = context.getAssets().open("symantec-ca-bks.bks");
			bks= context.getAssets().open("yddkt_ca.bks");
			SSLContext sslContext = SSLContext.getInstance("TLS");
			//客户端信任的服务器端证书
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Fills the trust store from the first asset stream.
			trustStore.load(ca, KEY_STORE_TRUST_PASSWORD.toCharArray());
			//服务器端需要验证的客户端证书，其实就是客户端的keystore
			KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE_BKS);
			// Fills the client keystore from the second asset stream. A wrong password or a store
			// type the platform doesn't support throws here and leads to a null result.
			keyStore.load(bks, KEY_STORE_PASSWORD.toCharArray());
			
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(trustStore);
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// Initializing with the key password fails if that password cannot recover the private
			// key, which also ends in the catch and a null return.
			keyManagerFactory.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
			sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());
			// The Apache factory receives the loaded keystore, its password and the trust store.
			// It presents the client certificate from the keystore and verifies the server against
			// the trust store. This assignment is the last step, so sf stays null unless every
			// earlier step succeeded.
			sf = new SSLSocketFactory(keyStore, KEY_STORE_PASSWORD,trustStore);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Each stream is closed only if it was opened. An IOException from close is printed
			// and does not change the returned factory.
			try {
				if (ca != null) ca.close();
				if (bks != null) bks.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns null unless the whole try block completed.
		return sf;
	}
	

	/**
	 * 获取网络数据输入流
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static InputStream getNetInputStream(String path) throws Exception {
		// Uses the shared client, so the 5 s timeouts and the https setup apply. Exceptions from
		// execute are not caught here and reach the caller.
		HttpGet httpGet = new HttpGet(path);
		HttpClient httpclient = getHttpClient();
		HttpResponse response = httpclient.execute(httpGet);
		// On a non-200 status the request is aborted to free the pooled connection, then an
		// exception carrying a fixed message is thrown.
		if (response.getStatusLine().getStatusCode() != 200) {
			httpGet.abort();
			throw new Exception("连接网络失败");
		}
		// On 200, the live content stream is returned. The pooled connection stays in use until
		// the caller reads that stream to the end or closes it.
		HttpEntity entity = response.getEntity();
		return entity.getContent();
	}
	

	//通过get方式请求HttpClient
	public static String get(String path, Map<String, Object> params) {
		// Stays "" when the status is not 200 or any exception is caught, so callers cannot tell a
		// failure from an empty 200 body.
		String result = "";
		HttpGet request = null;
		try {
			StringBuffer param = new StringBuffer();
			// Builds key=value pairs joined by "&". Each value goes through String.valueOf, so a
			// null value is sent as the text "null", and is then URL-encoded as UTF-8; keys are
			// not encoded. Example: {a=1, b="x y"} gives "a=1&b=x+y", in the map's keySet order.
			if(params != null && !params.isEmpty()){
				int i =0;
				int size = params.size();
				for (String key : params.keySet()) {
					param.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), CHARSET));
					// i counts the pairs already written, so "&" goes between pairs but never
					// after the last one. With size 2, "&" is added only after the pair at i=0.
					if (i < size - 1) {
						param.append("&");
					}
					i++;
				}
			}
			// The "?" is appended even when params is null or empty, giving "path?".
			String sub = path + "?" + param.toString();
			request = new HttpGet(sub);
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				// The body is read completely into a string before finally aborts the request.
				result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs on success too. By then the body is already in result, so
			// abort only releases the connection. After an exception it frees a connection that
			// may still be held.
			if(request!=null){
				request.abort();
			}
		}
		return result;
	}
	
	
	/**
	 * Builds a path-style GET URL: path + userUuid + "/" + begin + "/" + count, with no encoding
	 * of the segments, so path must already end with a separator. Example: path ".../list/",
	 * userUuid "u1", begin "0", count "20" gives ".../list/u1/0/20". The status and the body are
	 * printed to standard output. Returns "" on a non-200 status or a caught exception, and aborts
	 * the request in finally as get does.
	 */
	public static String get1(String path, String userUuid, String begin, String count) {
		String result = "";
		HttpGet request = null;
		try {
			request = new HttpGet(path + userUuid + "/" + begin + "/" + count);
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(request);
			System.out.println("code----" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				System.out.println("返回：" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(request!=null){
				request.abort();
			}
		}
		return result;
	}
	
	/**
	 * Same flow as get1, but only contestId is appended to path, unencoded and with no separator
	 * added, so path must end with one.
	 */
	public static String get2(String path, String contestId) {
		String result = "";
		HttpGet request = null;
		try {
			request = new HttpGet(path + contestId);
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(request);
			System.out.println("code----" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				System.out.println("返回：" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(request!=null){
				request.abort();
			}
		}
		return result;
	}
	
	/**
	 * 根据id判断post方式
	 * @param ident
	 * @param path
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static String post(String ident,String path, Map<String, Object> params) throws Exception {
		// The result stays "" unless a 200 response body is read. The method declares throws
		// Exception, but everything inside is caught, printed and turned into "". A null ident
		// throws at the first equals call and ends up here as well, with no request sent.
		String result = "";
		HttpPost request = null;
		// An empty parameter set that is attached to the request just before it is executed.
		HttpParams httpParams = null;
		try {
			httpParams = new BasicHttpParams();
			HttpClient httpClient = getHttpClient();
			request = new HttpPost(path);
			//登录
			if(ident.equals("login_ident")){
				ReqLoginPack loginPack = new ReqLoginPack();
				// String.valueOf turns a missing key into the text "null", which is then
				// serialized as that string rather than as a null field.
				loginPack.setUserPhone(String.valueOf(params.get("userPhone")));//用户手机
				loginPack.setPassword(String.valueOf(params.get("password")));//密码
				// clientType must be stored as a String: it is cast and then parsed. An Integer
				// value throws ClassCastException and a non-numeric text throws
				// NumberFormatException; either one is caught below and the request is never sent.
				// The same holds in every branch that parses clientType.
				loginPack.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				loginPack.setVersion(String.valueOf(params.get("version")));//app当前版本号
				loginPack.setModel(String.valueOf(params.get("model")));//设备型号
				loginPack.setOs(String.valueOf(params.get("os")));//操作系统版本号
				request.setEntity(new StringEntity(JSON.toJSONString(loginPack),HTTP.UTF_8));
			}else if(ident.equals("register_ident")){//注册
				ReqRegisterPack rrp = new ReqRegisterPack();
				rrp.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				rrp.setUserName(String.valueOf(params.get("userName")));//用户姓名 
				rrp.setUserPhone(String.valueOf(params.get("userPhone")));//用户手机
				rrp.setPassword(String.valueOf(params.get("password")));//密码
				rrp.setUserPinyin(String.valueOf(params.get("userPinyin")));
				rrp.setSecurityCode(String.valueOf(params.get("check_code")));
				// recommend_code is parsed the same way. If the key is missing, parseInt receives
				// null and throws, so the whole registration returns "" without contacting the
				// server.
				rrp.setRecommendCode(Integer.parseInt((String) params.get("recommend_code")));
				request.setEntity(new StringEntity(JSON.toJSONString(rrp),HTTP.UTF_8));
			}else if(ident.equals("find_code_ident")){//找回密码1
				// The first password-recovery step reuses the TeacherInfo bean and fills only name
				// and phone.
				TeacherInfo teacherInfo = new TeacherInfo();
				teacherInfo.setName(String.valueOf(params.get("userName")));//姓名
				teacherInfo.setPhone(String.valueOf(params.get("userPhone")));//电话
				request.setEntity(new StringEntity(JSON.toJSONString(teacherInfo),HTTP.UTF_8));
			}else if(ident.equals("back_pass_ident")){//找回密码2
				// The next three recovery steps share ReqLoginPack, and each step adds one field
				// to the previous one: first phone and clientType, then the security code, then
				// the new password.
				ReqLoginPack pass = new ReqLoginPack();
				pass.setUserPhone(String.valueOf(params.get("userPhone")));//用户手机
				pass.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				request.setEntity(new StringEntity(JSON.toJSONString(pass),HTTP.UTF_8));
			}else if(ident.equals("back_pass_ident_2")){//找回密码3
				ReqLoginPack pass = new ReqLoginPack();
				pass.setUserPhone(String.valueOf(params.get("userPhone")));//用户手机
				pass.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				pass.setSecurityCode(String.valueOf(params.get("check_code")));
				request.setEntity(new StringEntity(JSON.toJSONString(pass),HTTP.UTF_8));
			}else if(ident.equals("back_pass_ident_3")){//找回密码4
				ReqLoginPack pass = new ReqLoginPack();
				pass.setUserPhone(String.valueOf(params.get("userPhone")));//用户手机
				pass.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				pass.setSecurityCode(String.valueOf(params.get("check_code")));
				pass.setPassword(String.valueOf(params.get("password")));
				request.setEntity(new StringEntity(JSON.toJSONString(pass),HTTP.UTF_8));
			}else if(ident.equals("student_details_ident")){//孩子详情
				ReqChildInfoPack info = new ReqChildInfoPack();
				info.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				info.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				info.setUuid(String.valueOf(params.get("uuid")));
				request.setEntity(new StringEntity(JSON.toJSONString(info),HTTP.UTF_8));
			}else if(ident.equals("modify_user_head")){//修改用户头像
				ReqUpLoadPack upload = new ReqUpLoadPack();
				upload.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				upload.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				upload.setFileKey(String.valueOf(params.get("fileKey")));
				upload.setSizeLimit(Integer.parseInt((String) params.get("sizeLimit")));
				request.setEntity(new StringEntity(JSON.toJSONString(upload),HTTP.UTF_8));
			}else if(ident.equals("upload_success")){
				ReqUserInfoPack up = new ReqUserInfoPack();
				up.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				up.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				up.setIconKey(String.valueOf(params.get("userIconKey")));
				request.setEntity(new StringEntity(JSON.toJSONString(up),HTTP.UTF_8));
			}else if(ident.equals("load_user_name")){//修改用户姓名
				ReqUserInfoPack up = new ReqUserInfoPack();
				up.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				up.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				up.setName(String.valueOf(params.get("userName")));
				up.setUserPinyin(String.valueOf(params.get("userPinyin")));
				request.setEntity(new StringEntity(JSON.toJSONString(up),HTTP.UTF_8));
			}else if(ident.equals("del_head_ident")){//删除原头像
				ReqUserInfoPack up = new ReqUserInfoPack();
				up.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				up.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				up.setFileKey(String.valueOf(params.get("userIconKey")));
				request.setEntity(new StringEntity(JSON.toJSONString(up),HTTP.UTF_8));
			}else if(ident.equals("add_student")){//添加孩子
				ReqChildInfoPack add = new ReqChildInfoPack();
				add.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				add.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				add.setUuid(String.valueOf(params.get("uuid")));
				add.setName(String.valueOf(params.get("babyName")));
				add.setPinyin(String.valueOf(params.get("userPinyin")));
				add.setIconKey(String.valueOf(params.get("babyIconKey")));
				add.setBirthday(String.valueOf(params.get("babyBirthday")));
				// Only the exact text "男" gives 1 and "女" gives 2. Anything else gives 0,
				// including a blank value or the text "null" that String.valueOf produces for a
				// missing key.
				String stu_sex = String.valueOf(params.get("babySex"));
				int sex = 0;
				if(StringUtils.isNotBlank(stu_sex)){
					if("男".equals(stu_sex)){
						sex = 1;
					}else if("女".equals(stu_sex)){
						sex = 2;
					}
				}
				add.setSex(sex);
				add.setSchool(String.valueOf(params.get("babySchool")));
				add.setDescription(String.valueOf(params.get("personalDocument")));
				request.setEntity(new StringEntity(JSON.toJSONString(add),HTTP.UTF_8));
			}else if(ident.equals("find_myteacher")){//查找老师
				// Only clientType and userUuid are sent; no teacher or child id is included.
				ReqChildInfoPack childInfoPack = new ReqChildInfoPack();
				childInfoPack.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				childInfoPack.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				request.setEntity(new StringEntity(JSON.toJSONString(childInfoPack),HTTP.UTF_8));
			}else if(ident.equals("message_ident")){//收取信息
				// The body is fastjson's rendering of the single deviceToke value rather than a
				// bean. For a String value that is a quoted JSON string.
				request.setEntity(new StringEntity(JSON.toJSONString(params.get("deviceToke")),HTTP.UTF_8));
			}else if(ident.equals("msg_qingjia_tx")){
				// The body is this fixed literal text, sent as is; nothing is read from params.
				request.setEntity(new StringEntity("cffadbd5-b697-46ca-8d05-1c5f2ee94e",HTTP.UTF_8));
			}else if(ident.equals("device_toke_ident")){
                LoadDevice device_load = new LoadDevice();
                // The uuid field is taken from the userUuid entry.
                device_load.setUuid(String.valueOf(params.get("userUuid")));
                device_load.setDeviceToken(String.valueOf(params.get("deviceToke")));
                // device is set to 2 on every request from this branch, whatever the map holds.
                device_load.setDevice(2);
				request.setEntity(new StringEntity(JSON.toJSONString(device_load),HTTP.UTF_8));
			}else if(ident.equals("date_range_courses")){//拉取日期范围内课程
				ReqDateRangeCoursesPack rdrcp = new ReqDateRangeCoursesPack();
				rdrcp.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				rdrcp.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				rdrcp.setDateBegin(String.valueOf(params.get("date_begin")));//开始时间，例如2015-01-01
				rdrcp.setDateEnd(String.valueOf(params.get("date_end")));//结束日期
				request.setEntity(new StringEntity(JSON.toJSONString(rdrcp),HTTP.UTF_8));
			}else if(ident.equals("date_courses")){//拉取日期范围内课程
				ReqBookingCourse rdrcp = new ReqBookingCourse();
				rdrcp.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				rdrcp.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				rdrcp.setDateBegin(String.valueOf(params.get("date_begin")));//开始时间，例如2015-01-01
				rdrcp.setDateEnd(String.valueOf(params.get("date_end")));//结束日期
				// These casts require the map to hold a Boolean for isBook and Integers for orgId
				// and course_id. A String such as "1" throws ClassCastException, and the request
				// is not sent.
				rdrcp.setBook((Boolean) params.get("isBook"));
				rdrcp.setUuid(String.valueOf(params.get("uuid")));
				rdrcp.setOrgId((Integer) params.get("orgId"));//组织机构id
				rdrcp.setCourseId((Integer) params.get("course_id"));//课程id
				request.setEntity(new StringEntity(JSON.toJSONString(rdrcp),HTTP.UTF_8));
			}else if(ident.equals("date_booking_course")){//预约停练课程
				ReqBookingDateCourse rdrcp = new ReqBookingDateCourse();
				rdrcp.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				rdrcp.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				// In this branch, date_courses holds a single date string.
				rdrcp.setDate(String.valueOf(params.get("date_courses")));//日期
				rdrcp.setUuid(String.valueOf(params.get("uuid")));
				rdrcp.setOrgId((Integer) params.get("orgId"));//组织机构id
				rdrcp.setCourseId((Integer) params.get("course_id"));//课程id
				request.setEntity(new StringEntity(JSON.toJSONString(rdrcp),HTTP.UTF_8));
			}else if (ident.equals("booking_course")) { //预约课程
				SendBookingCourse send = new SendBookingCourse();
				// Direct (String) casts here leave a missing key as null, unlike String.valueOf
				// elsewhere, which would send the text "null".
				send.setLogMsg((String) params.get("msg"));//日志存档信息
				send.setScheduleUuid((String) params.get("scheduleId"));//课程 id
				send.setStudentUuid((String) params.get("uuid"));//孩子 id
				request.setEntity(new StringEntity(JSON.toJSONString(send),HTTP.UTF_8));
				// Echoes the serialized body to standard output.
				System.out.println("发送JSON：："+JSON.toJSONString(send).toString());
			}else if(ident.equals("date_courses_ident")){//拉取单日课程信息
				ReqDateRangeCoursesPack date = new ReqDateRangeCoursesPack();
				date.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				date.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				// date_courses is again a date string here. The attendance branch below expects
				// the same key to hold an int[].
				date.setDate(String.valueOf(params.get("date_courses")));//日期，例如 2015-01-02
				request.setEntity(new StringEntity(JSON.toJSONString(date),HTTP.UTF_8));
			}else if(ident.equals("attendance_ident")){//拉取课程考勤信息
				ReqDateRangeCoursesPack date = new ReqDateRangeCoursesPack();
				date.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				date.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				// The cast requires an int[]. An Integer[] or a List throws ClassCastException and
				// nothing is sent.
				date.setCourseIds( (int[]) params.get("date_courses"));//课程id 列表
				request.setEntity(new StringEntity(JSON.toJSONString(date),HTTP.UTF_8));
			}else if(ident.equals("leave_ident")){//请假
				ReqLeave leave = new ReqLeave();
				// course_id must be a numeric String here because it is parsed, while the
				// date_courses and date_booking_course branches cast the same key to Integer.
				// Callers must supply the type that matches the ident.
				leave.setId(Integer.parseInt((String) params.get("course_id")));//请假课程id
				leave.setRemark(String.valueOf(params.get("leave_cause")));//请假原因
				request.setEntity(new StringEntity(JSON.toJSONString(leave),HTTP.UTF_8));
			}else if(ident.equals("history_home_number_ident")){//查询历史作业
				ReqDateRangeCoursesPack homeWork = new ReqDateRangeCoursesPack();
				homeWork.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				homeWork.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				homeWork.setUuid(String.valueOf(params.get("uuid")));
				// index_begin and index_count are paging offsets and must be Integers.
				homeWork.setIndexBegin((Integer) params.get("index_begin"));//起始位置
				homeWork.setIndexCount((Integer) params.get("index_count"));
				request.setEntity(new StringEntity(JSON.toJSONString(homeWork),HTTP.UTF_8));
			}else if(ident.equals("find_teacher_courses")){//获取教师信息
				ReqDateRangeCoursesPack homeWork = new ReqDateRangeCoursesPack();
				homeWork.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				homeWork.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				// The teacher's uuid is read from teacher_uuid, and the org id from org_uuid as an
				// Integer.
				homeWork.setUuid(String.valueOf(params.get("teacher_uuid")));
				homeWork.setOrgid((Integer) params.get("org_uuid"));
				request.setEntity(new StringEntity(JSON.toJSONString(homeWork),HTTP.UTF_8));
			}else if(ident.equals("downfilepath_ident")){
				// Shares ReqUpLoadPack with modify_user_head but sends no sizeLimit.
				ReqUpLoadPack load = new ReqUpLoadPack();
				load.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				load.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				load.setFileKey(String.valueOf(params.get("fileKey")));
				request.setEntity(new StringEntity(JSON.toJSONString(load),HTTP.UTF_8));
			}else if(ident.equals("Child_Class_Record")){//孩子上课记录
				ReqChildClassRecordBean recordBean = new ReqChildClassRecordBean();
				recordBean.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				recordBean.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				recordBean.setUuid(String.valueOf(params.get("uuid")));
				// subjectId limits the class record to one course; paging comes from index_begin
				// and index_count.
				recordBean.setSubjectId((Integer) params.get("subjectId"));//课程id
				recordBean.setIndexBegin((Integer) params.get("index_begin"));//起始位置
				recordBean.setIndexCount((Integer) params.get("index_count"));
				request.setEntity(new StringEntity(JSON.toJSONString(recordBean),HTTP.UTF_8));	
			}else if(ident.equals("Child_Purch_Record")){//孩子购买记录
				ReqChildPurchRecordBean recordBean = new ReqChildPurchRecordBean();
				recordBean.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				recordBean.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				recordBean.setUuid(String.valueOf(params.get("uuid")));
				recordBean.setIndexBegin((Integer) params.get("index_begin"));//起始位置
				recordBean.setIndexCount((Integer) params.get("index_count"));
				request.setEntity(new StringEntity(JSON.toJSONString(recordBean),HTTP.UTF_8));	
			
			}else if(ident.equals("My_Subjects")){//我的课程列表
				ReqMySubjectsPackBean subjectsPackBean = new ReqMySubjectsPackBean();
				subjectsPackBean.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				subjectsPackBean.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				subjectsPackBean.setUuid(String.valueOf(params.get("uuid")));
				request.setEntity(new StringEntity(JSON.toJSONString(subjectsPackBean),HTTP.UTF_8));
			
			}else if(ident.equals("Unfinished_Courses")){//充值型未消耗完课程
				ReqCourseStatsPackBean statsPackBean = new ReqCourseStatsPackBean();
				statsPackBean.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				statsPackBean.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				statsPackBean.setUuid(String.valueOf(params.get("uuid")));//孩子id
				statsPackBean.setSubjectId((Integer) params.get("subjectId"));//课程id
				statsPackBean.setIndexBegin((Integer) params.get("index_begin"));//起始位置
				statsPackBean.setIndexCount((Integer) params.get("index_count"));
				request.setEntity(new StringEntity(JSON.toJSONString(statsPackBean),HTTP.UTF_8));
			
			}else if(ident.equals("Finished_Courses")){//充值型已消耗完课程
				ReqCourseStatsPackBean statsPackBean = new ReqCourseStatsPackBean();
				statsPackBean.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				statsPackBean.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				statsPackBean.setUuid(String.valueOf(params.get("uuid")));//孩子id
				statsPackBean.setSubjectId((Integer) params.get("subjectId"));//课程id
				statsPackBean.setIndexBegin((Integer) params.get("index_begin"));//起始位置
				statsPackBean.setIndexCount((Integer) params.get("index_count"));
				request.setEntity(new StringEntity(JSON.toJSONString(statsPackBean),HTTP.UTF_8));
			
			}else if(ident.equals("Enrolled_Courses")){//孩子报名课程列表
				ReqEnrolledCoursesPackBean coursesPackBean = new ReqEnrolledCoursesPackBean();
				coursesPackBean.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				// userUuid is cast directly here, so a non-String value throws ClassCastException
				// instead of being converted to text.
				coursesPackBean.setUserUuid((String) params.get("userUuid"));//登录后返回
				coursesPackBean.setUuid(String.valueOf(params.get("uuid")));//孩子id
				coursesPackBean.setIsBook((Boolean) params.get("isBook"));
				request.setEntity(new StringEntity(JSON.toJSONString(coursesPackBean),HTTP.UTF_8));
			}else if(ident.equals("get_org_albums_ident")){//获取机构相册
				ReqEnrolledCoursesPackBean org_albums = new ReqEnrolledCoursesPackBean();
				org_albums.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				org_albums.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				// org_uuid must be a numeric String here. find_teacher_courses casts the same key
				// to Integer, and the next photo branch parses it as an album id.
				org_albums.setOrgId(Integer.parseInt((String) params.get("org_uuid")));//机构id
				request.setEntity(new StringEntity(JSON.toJSONString(org_albums),HTTP.UTF_8));
			}else if(ident.equals("Organization_Albums")){//获取分校相册列表
				ReqOrgAlbumsPackBean orgAlbumsBean = new ReqOrgAlbumsPackBean();
				orgAlbumsBean.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				orgAlbumsBean.setUserUuid(String.valueOf(params.get("teacher_uuid")));
				orgAlbumsBean.setOrgId((Integer) params.get("organizationId"));//机构id
				request.setEntity(new StringEntity(JSON.toJSONString(orgAlbumsBean),HTTP.UTF_8));
			}else if(ident.equals("get_albums_photo_ident")){//获取分校相册照片列表
				ReqEnrolledCoursesPackBean albums_photo = new ReqEnrolledCoursesPackBean();
				albums_photo.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				albums_photo.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				albums_photo.setAlbumId(Integer.parseInt((String) params.get("org_uuid")));//相册id
				// Paging is fixed to offset 0 and count 100; no paging keys are read from params.
				albums_photo.setIndexBegin(0);//起始位置
				albums_photo.setIndexCount(100);
				request.setEntity(new StringEntity(JSON.toJSONString(albums_photo),HTTP.UTF_8));
			}else if(ident.equals("AlbumPhotos")){//获取分校相册照片列表
				ReqAlbumPhotosPackBean albumPhotosBean = new ReqAlbumPhotosPackBean();
				albumPhotosBean.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				// Like Organization_Albums above, this branch takes userUuid from teacher_uuid
				// rather than userUuid.
				albumPhotosBean.setUserUuid(String.valueOf(params.get("teacher_uuid")));
				albumPhotosBean.setAlbumId((Integer) params.get("Album_Id"));//相册id
				albumPhotosBean.setIndexBegin((Integer) params.get("index_begin"));//起始位置
				albumPhotosBean.setIndexCount((Integer) params.get("index_count"));
				request.setEntity(new StringEntity(JSON.toJSONString(albumPhotosBean),HTTP.UTF_8));
			}else if(ident.equals("TeacherAlbum")){//分享老师相册
				ReqTeacherAlbumPackBean teacherAlbumBean = new ReqTeacherAlbumPackBean();
				teacherAlbumBean.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				teacherAlbumBean.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				teacherAlbumBean.setUuid(String.valueOf(params.get("teacher_uuid")));
				teacherAlbumBean.setPhotoId((Integer) params.get("photoId"));//相册照片id
				teacherAlbumBean.setPhotoKey(String.valueOf(params.get("photoKey")));
				request.setEntity(new StringEntity(JSON.toJSONString(teacherAlbumBean),HTTP.UTF_8));
			}else if(ident.equals("delete_child_ident")){//删除孩子
				ReqEnrolledCoursesPackBean coursesPackBean = new ReqEnrolledCoursesPackBean();
				coursesPackBean.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				coursesPackBean.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				coursesPackBean.setUuid(String.valueOf(params.get("uuid")));//学生id
				request.setEntity(new StringEntity(JSON.toJSONString(coursesPackBean),HTTP.UTF_8));
			}else if(ident.equals("bingding_child_ident")){//绑定孩子
				ReqBingChildPack bingChild = new ReqBingChildPack();
				bingChild.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				bingChild.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				// uuid must be a numeric String, parsed into the bean's integer id.
				bingChild.setId(Integer.parseInt((String) params.get("uuid")));//学号
				request.setEntity(new StringEntity(JSON.toJSONString(bingChild),HTTP.UTF_8));
			}else if(ident.equals("check_password_ident")){//检查当前密码是否正确
				ReqCheckPasswordPack checkPass = new ReqCheckPasswordPack();
				checkPass.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				checkPass.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				checkPass.setPassword(String.valueOf(params.get("password")));//当前密码
				request.setEntity(new StringEntity(JSON.toJSONString(checkPass),HTTP.UTF_8));
			}else if(ident.equals("changePassIdent")){//修改密码
				ReqCheckPasswordPack checkPass = new ReqCheckPasswordPack();
				checkPass.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				checkPass.setUserPhone(String.valueOf(params.get("userPhone")));//用户手机
				checkPass.setPassword(String.valueOf(params.get("password")));//当前密码
				checkPass.setNewPassword(String.valueOf(params.get("userNewPass")));//新密码
				request.setEntity(new StringEntity(JSON.toJSONString(checkPass),HTTP.UTF_8));
			}else if(ident.equals("change_phone_ident")){//修改手机号
				ReqCheckPasswordPack changePhone = new ReqCheckPasswordPack();
				changePhone.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				changePhone.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				changePhone.setNewPhone(String.valueOf(params.get("userPhone")));//修改的手机号
				changePhone.setSecurityCode(String.valueOf(params.get("check_code")));//手机验证码
				request.setEntity(new StringEntity(JSON.toJSONString(changePhone),HTTP.UTF_8));
			}else if(ident.equals("find_tea_msg_ident")){//获取信息
				ReqGetHomeworkMessagePack getMsg = new ReqGetHomeworkMessagePack();
				getMsg.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				getMsg.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				// homework_id must be a String here because it is parsed, while set_tea_msg_ident
				// casts the same key to Integer.
				getMsg.setHomeworkId(Integer.parseInt((String) params.get("homework_id")));//作业id
				request.setEntity(new StringEntity(JSON.toJSONString(getMsg),HTTP.UTF_8));
			}else if(ident.equals("set_tea_msg_ident")){//修改信息
				ReqGetHomeworkMessagePack setMsg = new ReqGetHomeworkMessagePack();
				setMsg.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				setMsg.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				setMsg.setHomeworkId((Integer) params.get("homework_id"));//作业id
				setMsg.setMessage(String.valueOf(params.get("message")));//说点儿啥
				// Whatever object is stored under studentUuids is sent as its String.valueOf text.
				setMsg.setUuid(String.valueOf(params.get("studentUuids")));// 孩子id
				request.setEntity(new StringEntity(JSON.toJSONString(setMsg),HTTP.UTF_8));
			}else if(ident.equals("is_see_work_ident")){//刷新作业
				ReqGetHomeworkPack updateTime = new ReqGetHomeworkPack();
				updateTime.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				updateTime.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				updateTime.setUuid(String.valueOf(params.get("uuid")));//孩子uuid
				updateTime.setOrgId((Integer) params.get("orgnazation"));//机构id
				updateTime.setHomeworkId((Integer) params.get("homework_id"));//作业id
				// scheduleId must be a String here, while review_teacher_ident and
				// get_review_ident cast the same key to Integer.
				updateTime.setScheduleUuid((String) params.get("scheduleId"));
				request.setEntity(new StringEntity(JSON.toJSONString(updateTime),HTTP.UTF_8));
				// Echoes the serialized body to standard output.
				System.out.println("发送数据："+JSON.toJSONString(updateTime));
			}else if(ident.equals("deviceAdd")){
				// The cast is unchecked, so the element types are not verified. The list is
				// serialized as a JSON array.
				List<Integer> revoke = (List<Integer>) params.get("deviceToke");
				request.setEntity(new StringEntity(JSON.toJSONString(revoke),HTTP.UTF_8));
			}else if(ident.equals("find_checkupdate")){//版本更新
				ReqCheckUpdatePack reqCheckUpdatePack = new ReqCheckUpdatePack();
				reqCheckUpdatePack.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				// The version is read from check_version, not from the version key that login
				// uses.
				reqCheckUpdatePack.setVersion(String.valueOf(params.get("check_version")));
				request.setEntity(new StringEntity(JSON.toJSONString(reqCheckUpdatePack),HTTP.UTF_8));
			}else if(ident.equals("find_contest_ident")){//竞赛列表
				ReqDateRangeCoursesPack contestPack = new ReqDateRangeCoursesPack();
				contestPack.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				contestPack.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				// The contest list and my-signed-up list build the same bean from the same keys;
				// only the path differs.
				contestPack.setIndexBegin((Integer) params.get("index_begin"));
				contestPack.setIndexCount((Integer) params.get("index_count"));
				request.setEntity(new StringEntity(JSON.toJSONString(contestPack),HTTP.UTF_8));
			}else if(ident.equals("find_mysigncontest_ident")){//竞赛列表
				ReqDateRangeCoursesPack myContestPack = new ReqDateRangeCoursesPack();
				myContestPack.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				myContestPack.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				myContestPack.setIndexBegin((Integer) params.get("index_begin"));
				myContestPack.setIndexCount((Integer) params.get("index_count"));
				request.setEntity(new StringEntity(JSON.toJSONString(myContestPack),HTTP.UTF_8));
			}else if(ident.equals("find_getcontest_ident")){//获取竞赛信息
				ReqDateRangeCoursesPack myContestPack = new ReqDateRangeCoursesPack();
				myContestPack.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				myContestPack.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				// The contest id key comes from YzConstant.CONTESTID rather than from a literal
				// key.
				myContestPack.setContestId((Integer) params.get(YzConstant.CONTESTID));//竞赛id
				request.setEntity(new StringEntity(JSON.toJSONString(myContestPack),HTTP.UTF_8));
			}else if(ident.equals("find_getsignupcontest_ident")){//获取已报名竞赛详情
				ReqDateRangeCoursesPack myContestPack = new ReqDateRangeCoursesPack();
				myContestPack.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				myContestPack.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				myContestPack.setContestId((Integer) params.get(YzConstant.CONTESTID));//竞赛id
				myContestPack.setSubItemId((Integer) params.get("subItemId"));//竞赛子项目id
				// order_no must be an Integer here and in contest_charge_ident.
				myContestPack.setOrder_no((Integer) params.get("order_no"));//已经生成的流水单号
				request.setEntity(new StringEntity(JSON.toJSONString(myContestPack),HTTP.UTF_8));
			}else if(ident.equals("getselfcontest_ident")){//获取参赛记录
				// The entire params map is serialized as one JSON object, so every entry the
				// caller put in the map is sent, including clientType in whatever type it was
				// stored.
				request.setEntity(new StringEntity(JSON.toJSONString(params),HTTP.UTF_8));
			}else if(ident.equals("contest_charge_ident")){//获取竞赛充值
				ReqContestChargePack charge = new ReqContestChargePack();
				charge.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				charge.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				charge.setOrder_no((Integer) params.get("order_no"));//已经生成的流水单号
				charge.setChannel(String.valueOf(params.get("channel")));//ping++支付渠道简写
				charge.setAmount((Integer) params.get("amount"));//订单总金额
				charge.setSubject(String.valueOf(params.get("subject")));//商品的标题
				charge.setBody(String.valueOf(params.get("body")));//对一笔交易的具体描述信息
				charge.setDescription(String.valueOf(params.get("description")));
				charge.setTime_expire((Integer) params.get("time_expire"));//订单失效时间
				charge.setSubItemId((Integer) params.get("subItemId"));//竞赛子项目id
				// students must be a String[]; any other array or list type throws
				// ClassCastException.
				charge.setStudents((String[]) params.get("students"));//参加竞赛的孩子UUID列表
				request.setEntity(new StringEntity(JSON.toJSONString(charge),HTTP.UTF_8));
			}else if(ident.equals("signUp_contest_ident")){//报名竞赛
				ReqSignUpContestPack sign = new ReqSignUpContestPack();
				sign.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				sign.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				sign.setContestId((Integer) params.get(YzConstant.CONTESTID));//参赛ID
				sign.setSubItemId((Integer) params.get("subItemId"));//子项目ID
				// The list is passed through unchecked and serialized with whatever element
				// objects it holds.
				sign.setStudentsDatas((List) params.get("studentsDatas"));//参赛学生数据
				sign.setTeacherUuid(StringUtils.setStringFromt((String) params.get("teacherUuid")));//带队教师UUID
				sign.setTeacherName(StringUtils.setStringFromt((String) params.get("teacherName")));//带队教师姓名
				sign.setTeacherPhone(StringUtils.setStringFromt((String) params.get("teacherPhone")));//带队教师手机
				sign.setOrgId((Integer) params.get("orgId"));//报名机构ID
				sign.setOrgName(String.valueOf(params.get("orgName")));//报名机构名
				sign.setSignUp((Integer) params.get("signUp"));//报名状态
				request.setEntity(new StringEntity(JSON.toJSONString(sign),HTTP.UTF_8));
			}else if(ident.equals("find_feedbackdate")){//意见反馈
				ReqSignUpContestPack sign = new ReqSignUpContestPack();
				sign.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				sign.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				sign.setOrgId((Integer) params.get("orgId"));//机构id
				// Feedback text is sent with the orgId of the organization it is addressed to.
				sign.setContent(String.valueOf(params.get("content")));//反馈内容
				request.setEntity(new StringEntity(JSON.toJSONString(sign),HTTP.UTF_8));
			}else if(ident.equals("review_teacher_ident")){//评价
				ReqReviewTeacherPack rrtp = new ReqReviewTeacherPack();
				rrtp.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				rrtp.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				rrtp.setScheduleId((Integer) params.get("scheduleId"));//评价的课程Id
				// teacherScore must be an Integer, and reviewContent is cast directly, so a
				// missing key leaves it null.
				rrtp.setTeacherScore((Integer) params.get("teacherScore"));//老师评价分数
				rrtp.setReviewContent((String) params.get("reviewContent"));//评价内容
				request.setEntity(new StringEntity(JSON.toJSONString(rrtp),HTTP.UTF_8));
			}else if(ident.equals("get_review_ident")){//获取评价
				ReqGetReviewPack rgrp = new ReqGetReviewPack();
				rgrp.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				rgrp.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				rgrp.setScheduleId((Integer) params.get("scheduleId"));//评价的课程Id
				rgrp.setReviewId((Integer) params.get("reviewId"));//机构评价Id
				request.setEntity(new StringEntity(JSON.toJSONString(rgrp),HTTP.UTF_8));
			}else if(ident.equals("parent_feedback_ident")){//发送反馈
				ReqFeedbackHomeworkPack feedback = new ReqFeedbackHomeworkPack();
				feedback.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				feedback.setUserUuid((String) params.get("userUuid"));//登录后返回
				feedback.setUuid((String) params.get("uuid"));//孩子uuid
				feedback.setHomeworkId((Integer) params.get("homework_id"));//作业id
				// parent_feedback must be a HomeworkTeaAttachment, which is serialized as a nested
				// object.
				feedback.setAttachment((HomeworkTeaAttachment) params.get("parent_feedback"));//反馈附件
				feedback.setHomeworks((Integer) params.get("homeworks"));//作业消息instanceId
				request.setEntity(new StringEntity(JSON.toJSONString(feedback),HTTP.UTF_8));
				System.out.println("发送数据---："+JSON.toJSONString(feedback));
			}else if(ident.equals("history_subhomework")){
				ReqGetHomeworkPack updateTime = new ReqGetHomeworkPack();
				updateTime.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				updateTime.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				// The child uuid comes from studentUuids here, not from uuid as in
				// is_see_work_ident.
				updateTime.setUuid(String.valueOf(params.get("studentUuids")));//孩子uuid
				updateTime.setOrgId((Integer) params.get("orgId"));//机构id
				updateTime.setHomeworkId((Integer) params.get("homework_id"));//作业id
				request.setEntity(new StringEntity(JSON.toJSONString(updateTime),HTTP.UTF_8));
			}else if(ident.equals("feedback_msg_ident")){
				FeedbackBoss feedbackBoss = new FeedbackBoss();
				feedbackBoss.setClientType(Integer.parseInt((String) params.get("clientType")));//客户端类型
				feedbackBoss.setUserUuid(String.valueOf(params.get("userUuid")));//登录后返回
				feedbackBoss.setOrgId((Integer) params.get("orgId"));//机构id
				// Both userUuid and uuid are filled from the same userUuid entry.
				feedbackBoss.setUuid(String.valueOf(params.get("userUuid")));
				feedbackBoss.setIndexBegin((Integer) params.get("index_begin"));
				feedbackBoss.setIndexCount((Integer) params.get("index_count"));
				request.setEntity(new StringEntity(JSON.toJSONString(feedbackBoss),HTTP.UTF_8));
			}
			// Runs after whichever branch matched, or none.
			request.setParams(httpParams);
			HttpResponse response = httpClient.execute(request);
			// On any other status the body is left unread; the abort in finally discards it and
			// result stays "".
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity, HTTP.UTF_8);
				System.out.println("返回：" + result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(request!=null){
				request.abort();
			}
		}
		// "" is returned both for failures and for a 200 response with an empty body.
		return result;
	}
	
	/**
	 * Makes a fresh DefaultHttpClient with default settings on each call, so none of the shared
	 * client's timeouts or keystores apply. The body is decoded without a forced charset. The
	 * client's connection manager is shut down in finally, closing its connections. Returns "" on
	 * a non-200 status or a caught exception.
	 */
	public static String connWeb(String url){
		String html = "";
		HttpClient httpclient = null;
		try {
			HttpGet get = new HttpGet(url);
			httpclient = new DefaultHttpClient();  
			HttpResponse response = httpclient.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				html = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return html;
	}
	
	/**
	 * Adds rukou=android to the caller's own list before sending, so the list is changed and
	 * reusing it adds the pair again. The form is URL-encoded as UTF-8 and posted through a new
	 * DefaultHttpClient. Returns the live content stream on 200, otherwise null, and exceptions
	 * reach the caller. The client is not shut down here, so the stream remains tied to it until
	 * the caller finishes with it.
	 */
	@SuppressWarnings("deprecation")
	public static InputStream postNetInputStream(String path,List<NameValuePair> list) throws Exception {
		list.add(new BasicNameValuePair("rukou", "android"));
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(path);
		HttpEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);  
		request.setEntity(entity);
		InputStream is = null;
		HttpResponse response = httpClient.execute(request); 
		if(response.getStatusLine().getStatusCode()==200){  
			HttpEntity http = response.getEntity();
			is = http.getContent();
		}
		return is;
	} 
	
	/**
	 * Reads the stream to its end into memory in 1024-byte chunks. Example: a 2500-byte stream is
	 * read as 1024, 1024 and 452 bytes, then -1 stops the loop. An empty stream gives an empty
	 * array. The input stream is not closed here; the caller keeps ownership of it.
	 */
	public static byte[] getByteArray(InputStream is) throws Exception {  
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		byte[] buffer = new byte[1024];  
		int len = -1;  
		while ((len = is.read(buffer)) != -1) {  
			bos.write(buffer, 0, len);  
		}  
		bos.flush();  
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
		// written.
		bos.close();  
		return bos.toByteArray();  
	}
	
	/**
	 * Expects a top-level object whose keys are class simple names, each mapped to an array of
	 * objects. Each name is loaded from the com.szym.blyq.entity package and instantiated with its
	 * no-argument constructor. For every JSON key that matches a declared field name, the matching
	 * setter is called. Objects from all keys go into one list. Example: {"News":[{"title":"a"}]}
	 * loads com.szym.blyq.entity.News and calls setTitle("a") on a new instance. Any reflection or
	 * JSON error reaches the caller.
	 */
	@SuppressLint("DefaultLocale")
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> List<T> parseJSONObject(String json) throws Exception {
		List<T> list = new ArrayList<T>();
		JSONObject jsonObject = new JSONObject(json);
		Iterator<String> pkeyIterator = jsonObject.keys();
		while (pkeyIterator.hasNext()) {
			String pkey = pkeyIterator.next();
			String values = jsonObject.getString(pkey);
			// If a value is null, the whole result becomes null and the remaining keys are
			// skipped.
			if (values == null) {
				list = null;
				break;
			}
			Class clazz = Class.forName("com.szym.blyq.entity." + pkey);
			Field[] fields = clazz.getDeclaredFields();
			// Throws JSONException when the value under a key is not an array.
			JSONArray jsonArray = jsonObject.getJSONArray(pkey);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o1 = jsonArray.getJSONObject(i);
				Iterator keyIterator = o1.keys();
				// Creates one new instance per array element; each matching key then sets a field
				// on it.
				Object object = clazz.newInstance();
				while (keyIterator.hasNext()) {
					String key = (String) keyIterator.next();
					for (Field field : fields) {
						field.setAccessible(true);
						String filedName = field.getName();
						// Matching is exact and case-sensitive, and JSON keys with no matching
						// declared field are ignored.
						if (filedName.equals(key)) {
							// Capitalizes the first letter to form the setter name, so "title"
							// becomes "Title" and the call is setTitle.
							filedName = filedName.replaceFirst(filedName.substring(0, 1), filedName.substring(0, 1).toUpperCase());
							// getDeclaredMethod finds only a setter declared on this class itself,
							// with a parameter type exactly equal to the field's type. If there is
							// none, NoSuchMethodException reaches the caller.
							Method method = clazz.getDeclaredMethod("set" + filedName, field.getType());
							Object ret = o1.get(key);
							// A nested JSON object is parsed recursively with these same rules,
							// and the resulting List is what gets passed to the setter.
							if (ret instanceof JSONObject) {
								method.invoke(object, parseJSONObject(ret.toString()));
							} else {
								method.invoke(object, o1.get(key));
							}
						}
					}
				}
				list.add((T) object);
			}
		}
		return list;
	}
	
	//表单上传
	public static String upload(String path,Map<String, Object> params) {
		// Stays "" unless the server answers 200.
		String result = "";
		// Uses the shared client, so the 5 s timeouts and the https setup apply to uploads as
		// well.
		HttpClient httpclient = getHttpClient();
		HttpPost httpPost = new HttpPost(path);
		try {
			MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
			// Every value is cast to String. Keys that start with "up" and do not end with
			// "FileName" are treated as file paths and sent as file parts; all other keys become
			// text/plain parts. Example: "upHead" is sent as a file, while "upHeadFileName" and
			// "userUuid" are sent as text.
			for(String key : params.keySet()){
				Object ret = params.get(key);
				// A non-String value throws ClassCastException. Only IOException is caught below,
				// so this escapes the method after finally has aborted the request.
				String value = (String) ret;
				if(key.startsWith("up") && !key.endsWith("FileName")){
					// The value must be a path to a readable file; a missing file surfaces when
					// the entity is written during execute.
					FileBody fileBody = new FileBody(new File(value));//绑定的具体文件  
					multipartEntityBuilder.addPart(key, fileBody);  
				}else{
					StringBody stringBody = new StringBody(value, ContentType.TEXT_PLAIN);//绑定的数据  
					multipartEntityBuilder.addPart(key, stringBody);  
				}
			}
			//构建请求实体  
			HttpEntity reqEntity = multipartEntityBuilder.build();
			httpPost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httpPost);
			// On 200 the body is read completely before finally aborts the request.
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// httpPost is assigned before the try and cannot be null here, so the abort runs on
			// every path and releases the pooled connection.
			if(httpPost!=null){
				httpPost.abort();
			}
		}
		return result;
	}
}
