/*
 * Binds a list of HomeworkMessageSection entries to chat-style rows, using a right-side layout for
 * user type 1 and a left-side layout for user type 3. Avatars come from the shared FeedbackInfo
 * rather than from each message: type 1 rows use the parent photo of the first FeedbackOrgMessage,
 * and type 3 rows use the organization photo. getItemViewType and getViewTypeCount keep recycled
 * rows on the matching layout. getView reuses each row's ViewHolder, so the view lookups run only
 * when a row is first inflated.
 */
package com.norratec.aytParent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.FeedbackInfo;
import com.norratec.aytParent.entity.FeedbackOrgMessage;
import com.norratec.aytParent.entity.HomeworkMessageSection;
import com.norratec.aytParent.utils.StringUtils;

import java.util.List;

public class FeedbackMessageAdapter extends BaseAdapter {

    private Context context;
    private List<HomeworkMessageSection> msgList;// 消息列表
    private LayoutInflater inflater;
    /**
     * Source of every avatar URL; it is dereferenced without a null check for type 1 and type 3
     * rows, so it must be set before the list binds any row.
     */
    private FeedbackInfo backInfo;

    public FeedbackMessageAdapter(Context context, FeedbackInfo backInfo, List<HomeworkMessageSection> msgList) {
        super();
        this.context = context;
        this.backInfo = backInfo;
        this.msgList = msgList;

        this.inflater = LayoutInflater.from(context);

    }

    public int getCount() {
        return msgList.size();
    }

    public Object getItem(int position) {
        return msgList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        HomeworkMessageSection msg = msgList.get(position);
        // Type 1 maps to 0 and every other type maps to 1, so a type 3 message gets 1; both values
        // stay inside the range 0..1 implied by getViewTypeCount returning 2.
        return msg.getUserType() == 1 ? IMsgViewType.IMVT_COM_MSG
                : IMsgViewType.IMVT_TO_MSG;// 消息类型
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        HomeworkMessageSection hms = msgList.get(position);

        int userType = hms.getUserType();// 消息类型
        // A recycled convertView comes from the pool for this row's view type, so its layout
        // already matches and only its tagged holder is read back.
        if (convertView == null) {

            if (userType == 1) {
                view = inflater.inflate(
                        R.layout.new_teacher_msg_item_right, null);
            } else if (userType == 3) {
                view = inflater.inflate(
                        R.layout.new_teacher_msg_item_left, null);
            }

            holder = new ViewHolder();

            holder.msg_item_head = (ImageView) view
                    .findViewById(R.id.msg_item_head);
            holder.msg_item_content = (TextView) view
                    .findViewById(R.id.msg_item_content);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        String headURL = "";
        if (userType == 1) {

            FeedbackOrgMessage msg;

            // Only the first organization message supplies the parent photo. With no messages, an
            // empty FeedbackOrgMessage is used instead, so the blank check below leaves headURL
            // empty and the default image is shown.
            if (backInfo.getMessages() != null
                    && backInfo.getMessages().size() > 0) {
                msg = backInfo.getMessages().get(0);
            } else {
                msg = new FeedbackOrgMessage();
            }

            if (StringUtils.isNotBlank(msg.getParentPhoto())) {
                headURL = msg.getParentPhoto();
            }

        } else if (userType == 3) {

            headURL = backInfo.getOrgPhoto();

        }
        // 有头像则加载，否则显示默认图
        if (StringUtils.isNotBlank(headURL)) {
            // The URL goes through StringUtils.thumbUrl_145 before loading, and pic_failed_1
            // covers both the wait and a failed load.
            Picasso.with(context).load(StringUtils.thumbUrl_145(headURL)
            ).placeholder(R.drawable.pic_failed_1).error(
                    R.drawable.pic_failed_1).into(holder.msg_item_head);
        } else {
            holder.msg_item_head.setImageDrawable(context
                    .getResources()
                    .getDrawable(
                            R.drawable.pic_failed_1
                    ));
        }
        // Concatenating with an empty string turns whatever getMessage returns into a String, so a
        // null message shows as the text null.
        holder.msg_item_content.setText("" + hms.getMessage());
        return view;
    }

    class ViewHolder {

        ImageView msg_item_head;
        TextView msg_item_content;
    }

    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }
}
