/*
 * Binds a list of HomeworkMessageSection entries to chat-style rows, inflating the right-side
 * layout for user type 1 and the left-side layout for user type 2. Each avatar comes from the
 * message itself. Parent rows use getParentPic, or the icon URL of YzConstant.respParentInfoPack
 * when that is blank, and teacher rows use getTeacherPic. getItemViewType keeps recycled rows on
 * their own layout, and the ViewHolder tag saves the findViewById lookups on reuse.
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
import com.norratec.aytParent.entity.HomeworkMessageSection;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.YzConstant;

import java.util.List;

public class NewTeacherMessageAdapter extends BaseAdapter {

    private Context context;
    private List<HomeworkMessageSection> msgList;// 消息列表
    private LayoutInflater inflater;

    public NewTeacherMessageAdapter(Context context, List<HomeworkMessageSection> msgList) {
        super();
        this.context = context;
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
        // Type 1 gives 0 and every other type gives 1, so a type 2 teacher message gets 1; both
        // fit the two types reported by getViewTypeCount.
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
        // Recycled rows come from the pool for the same view type, so their layout already matches
        // and only the tagged holder is read back.
        if (convertView == null) {

            if (userType == 1) {
                view = inflater.inflate(
                        R.layout.new_teacher_msg_item_right, null);
            } else if (userType == 2) {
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
            if (StringUtils.isNotBlank(hms.getParentPic())) {
                headURL = hms.getParentPic();
            } else {
                // The fallback reads the shared YzConstant.respParentInfoPack, so it must be set
                // before a parent row without its own picture is bound.
                headURL = YzConstant.respParentInfoPack.getIconURL();
            }

        } else if (userType == 2) {

            headURL = hms.getTeacherPic();

        }
        // 有头像则加载，否则显示默认图
        if (StringUtils.isNotBlank(headURL)) {
            // The URL is loaded as given, with pic_failed_1 as both placeholder and error image.
            Picasso.with(context).load(headURL
            ).placeholder(R.drawable.pic_failed_1).error(
                    R.drawable.pic_failed_1).into(holder.msg_item_head);
        } else {
            holder.msg_item_head.setImageDrawable(context
                    .getResources()
                    .getDrawable(
                            R.drawable.pic_failed_1
                    ));
        }
        // The string concatenation shows a null message as the text null.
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
