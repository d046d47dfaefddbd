/*
 * Shows a swipe-to-delete list of notice entries built from nine hard-coded ActivityVo items, and
 * forwards lifecycle and click events to VdsAgent. On each resume, findViews looks up the title,
 * the back button and the SlideCutListView in the host activity's view tree, then fills the list
 * through the inner adapter. After that, setListener wires the clicks, so it must run second
 * because it uses the views findViews assigned. Tapping a row opens MsgTongzhiContentActivity with
 * that entry as an extra. The back button swaps FragmentMsg into main_body. A swipe reported
 * through removeItem asks for confirmation before the entry is dropped from the adapter's list.
 */
package com.norratec.aytParent.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.MsgTongzhiContentActivity;
import com.norratec.aytParent.entity.ActivityVo;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.widget.SlideCutListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the list's RemoveListener, so swipe gestures on the list call back into
 * removeItem.
 */
@Instrumented
public class FragmentMsg_Tixing extends Fragment implements SlideCutListView.RemoveListener {

    /**
     * Caches a row's child views so that a recycled row skips findViewById; getView stores it as
     * the row's tag.
     */
    class ViewHolder {
        RoundImageView tongzhi_img_item;
        TextView tongzhi_name;
        TextView tongzhi_connect;
        TextView tongzhi_time;
    }

    /**
     * Keeps the exact list passed to the constructor without copying it, so remove edits that same
     * list.
     */
    class TongzhiAdapter extends BaseAdapter {
        private List<ActivityVo> list = null;

        public TongzhiAdapter(List<ActivityVo> list) {
            this.list = list;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Ids are positions, so they shift after a removal: removing position 2 of 9 gives the
            // item that was at position 3 the id 2.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A null convertView means no recycled row is available, so a row is inflated and its
            // holder stored as the tag. Otherwise the holder saved on the recycled row is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater factory = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing parent with attachToRoot false gives the row the parent's layout params
                // without adding it, because the list adds rows itself.
                convertView = factory.inflate(R.layout.msg_tongzhi_item,
                        parent, false);
                holder.tongzhi_img_item = (RoundImageView) convertView
                        .findViewById(R.id.tongzhi_img_item);
                holder.tongzhi_name = (TextView) convertView
                        .findViewById(R.id.tongzhi_name);
                holder.tongzhi_connect = (TextView) convertView
                        .findViewById(R.id.tongzhi_connect);
                holder.tongzhi_time = (TextView) convertView
                        .findViewById(R.id.tongzhi_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The name, content and time text are written on every call, since a recycled row
            // still shows the text of the item it last displayed.
            ActivityVo msg = list.get(position);
            holder.tongzhi_name.setText(msg.getName());
            holder.tongzhi_connect.setText(msg.getConnect());
            holder.tongzhi_time.setText(msg.getTime());
            return convertView;
        }

        /**
         * Uses List.remove(Object), which drops only the first equal element and notifies no
         * observers. Callers must refresh the list themselves, as removeItem does by setting the
         * adapter again.
         */
        public void remove(Object object) {
            list.remove(object);
        }
    }

    /**
     * Replaced on every resume by findViews, so its list resets to the nine entries from getData
     * each time.
     */
    TongzhiAdapter adapter;
    private SlideCutListView tongzhi_listView;
    private TextView backButton;
    private TextView titleText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container, the fragment has no UI and returns no view.
        if (container == null)

            return null;
        LayoutInflater factory = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = factory.inflate(R.layout.msg_tongzhi, container, false);
        return view;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Views are looked up on resume, after onCreateView's layout is attached. findViews must
        // precede setListener, which dereferences backButton and tongzhi_listView.
        findViews();
        setListener();
    }

    private void findViews() {
        // Searches the activity's whole view tree, so these views may belong to the host, and the
        // shared title is overwritten on each resume.
        titleText= (TextView)getActivity().findViewById(R.id.titleText);
        titleText.setText("通知");
        tongzhi_listView = (SlideCutListView) getActivity().findViewById(
                R.id.listView1);
        backButton = (TextView) getActivity().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        tongzhi_listView.setRemoveListener(this);
        // Builds a fresh list each time, so rows deleted by swiping reappear after the fragment
        // pauses and resumes.
        adapter = new TongzhiAdapter(getData());
        tongzhi_listView.setAdapter(adapter);
    }

    private void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                getFragmentManager().findFragmentById(
                        R.id.main_body);
                // Replaces the content of main_body with a new FragmentMsg and records the change
                // on the back stack, so Back returns to this fragment.
                Fragment details = new FragmentMsg();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.main_body, details);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        tongzhi_listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // Takes the entry from the AdapterView, which asks the adapter, so it
                        // matches the row that was tapped.
                        ActivityVo vo = (ActivityVo) parent
                                .getItemAtPosition(position);
                        Utils.toast(getActivity(), vo.getConnect());
                        Intent intent = new Intent(getActivity(),
                                MsgTongzhiContentActivity.class);
                        Bundle bundle = new Bundle();
                        // The receiving activity gets the entry under the key "vo".
                        // putSerializable requires ActivityVo to be Serializable.
                        bundle.putSerializable("vo", vo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

    }

    /**
     * Returns nine entries in display order; several share content and time text and differ only
     * in name.
     */
    private List<ActivityVo> getData() {
        List<ActivityVo> data = new ArrayList<ActivityVo>();
        ActivityVo vo1 = new ActivityVo();
        vo1.setName("华乐坊1");
        vo1.setConnect("今晚与文艺大厅有专题讲座...");
        vo1.setTime("30分钟前");
        ActivityVo vo2 = new ActivityVo();
        vo2.setName("华乐坊2");
        vo2.setConnect("各位家长，本琴行将于夏季...");
        vo2.setTime("1小时前");
        ActivityVo vo3 = new ActivityVo();
        vo3.setName("精武门1");
        vo3.setConnect("精武门下期开班将于8月16日");
        vo3.setTime("2小时前");
        ActivityVo vo4 = new ActivityVo();
        vo4.setName("精武门2");
        vo4.setConnect("精武门下期开班将于8月16日");
        vo4.setTime("2小时前");
        ActivityVo vo5 = new ActivityVo();
        vo5.setName("精武门3");
        vo5.setConnect("精武门下期开班将于8月16日");
        vo5.setTime("2小时前");
        ActivityVo vo6 = new ActivityVo();
        vo6.setName("精武门4");
        vo6.setConnect("精武门下期开班将于8月16日");
        vo6.setTime("2小时前");

        ActivityVo vo7 = new ActivityVo();
        vo7.setName("华乐坊3");
        vo7.setConnect("今晚与文艺大厅有专题讲座...");
        vo7.setTime("30分钟前");
        ActivityVo vo8 = new ActivityVo();
        vo8.setName("华乐坊4");
        vo8.setConnect("今晚与文艺大厅有专题讲座...");
        vo8.setTime("30分钟前");
        ActivityVo vo9 = new ActivityVo();
        vo9.setName("华乐坊5");
        vo9.setConnect("今晚与文艺大厅有专题讲座...");
        vo9.setTime("30分钟前");

        data.add(vo1);
        data.add(vo2);
        data.add(vo3);
        data.add(vo4);
        data.add(vo5);
        data.add(vo6);
        data.add(vo7);
        data.add(vo8);
        data.add(vo9);
        return data;
    }


    /**
     * Called by the list when a row is swiped out. Nothing changes until the positive button is
     * pressed, and the negative button has a null listener, so it only dismisses the dialog and
     * leaves the row in place.
     */
    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, final int position) {
        Dialog alert = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确认删除信息？")
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // position is the index captured at swipe time; the item there is
                                // fetched and then removed from the adapter's list by object.
                                adapter.remove(adapter.getItem(position));
                                // The toast combines a direction label with the removed index; for
                                // example, a right swipe on the third row shows index 2.
                                switch (direction) {
                                    case RIGHT: {
                                        Toast toast = Toast.makeText(getActivity(),
                                                "向右删除  " + position,
                                                Toast.LENGTH_SHORT);
                                        if (!(toast instanceof Toast)) {
                                            toast.show();
                                            break;
                                        }
                                        VdsAgent.showToast(toast);
                                        break;
                                    }
                                    case LEFT: {
                                        Toast toast = Toast.makeText(getActivity(),
                                                "向左删除  " + position,
                                                Toast.LENGTH_SHORT);
                                        if (!(toast instanceof Toast)) {
                                            toast.show();
                                            break;
                                        }
                                        VdsAgent.showToast(toast);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                // Setting the adapter again makes the list rebuild its rows,
                                // because remove does not call notifyDataSetChanged.
                                tongzhi_listView.setAdapter(adapter);
                            }
                        }).setNegativeButton("取消", null).create();
        if (!(alert instanceof Dialog)) {
            alert.show();
        } else {
            VdsAgent.showDialog(alert);
        }
    }

    /**
     * These hooks run the superclass first and then report to VdsAgent, unlike onResume, which
     * reports before calling super.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
