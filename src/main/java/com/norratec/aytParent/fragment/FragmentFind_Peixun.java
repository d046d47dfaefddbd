/*
 * Shows a list of training providers inside the activity's main_body container, each row giving
 * name, address, student count, rating, range and subject, plus a map icon. On each resume the
 * title bar and list are looked up in the activity window, a FindPeixunAdapter is bound to the
 * shared list field, and listeners are set for row taps, the back button and the sort button. The
 * list field is filled by getData or replaced by getData1, and both the adapter and the row-tap
 * handler read it. The row-tap handler puts the chosen entry in YzConstant.activityVo before it
 * swaps in the detail fragment, and lifecycle callbacks also report to the GrowingIO VdsAgent.
 */
package com.norratec.aytParent.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.FindMapActivity;
import com.norratec.aytParent.entity.ActivityVo;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class FragmentFind_Peixun extends Fragment {

    /**
     * Title-bar views and the list are assigned again on every resume by findViews, so each field
     * holds the latest lookup from the activity window.
     */
    private TextView titleText;
    private Button backButton;
    private Button titleRightButton;
    private ListView find_zhao_list;
    /**
     * These radio controls belong to whichever sort dialog was opened last; each tap on the sort
     * button inflates a new dialog view and points these fields at its controls.
     */
    private RadioButton zhaopeixun_area, zhaopeixun_hot, zhaopeixun_type;
    private RadioGroup zhaopeixun_radio;

    // 里面包含数据的类和对象
    List<ActivityVo> list;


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

        // Without a container there is nothing to host the layout, so no view is created and the
        // fragment has no UI of its own.
        if (container == null) {
            return null;
        }
        // Inflation uses the activity's layout inflater service, not the inflater argument;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        LayoutInflater inflater1 = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View fragmentView = inflater1.inflate(R.layout.fragment_find_zhao,
                container, false);
        return fragmentView;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // This runs on every resume, not once. Each resume looks the views up again, installs a
        // new adapter over the current list (built from getData only the first time) and attaches
        // fresh listeners, so a sort chosen through the dialog is kept on the next resume.
        findViews();
        setListener();
    }

    /**
     * Views are searched in the whole activity window rather than under the fragment's own root,
     * which finds the list because by onResume the inflated layout is already attached to its
     * container.
     */
    private void findViews() {
        titleText = (TextView) getActivity().findViewById(R.id.titleText);//标题
        backButton = (Button) getActivity().findViewById(R.id.backButton);//返回
        find_zhao_list = (ListView) getActivity().findViewById(R.id.find_zhao_list);

        titleText.setText("找培训");
        backButton.setVisibility(View.VISIBLE);
        titleRightButton = (Button) getActivity().findViewById(R.id.titleRightButton);
        titleRightButton.setText("排     序");
        titleRightButton.setVisibility(View.VISIBLE);
        // While list is still null, this is the first resume and getData creates and stores the
        // seven default entries; otherwise the current list is reused, including one set by
        // getData1 from the sort dialog.
        find_zhao_list.setAdapter(new FindPeixunAdapter(list != null ? list : getData()));
    }

    /**
     * Each setter keeps only one listener, so calling this again on every resume replaces the old
     * handlers instead of stacking them.
     */
    private void setListener() {
        find_zhao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The position indexes the list field directly; the adapter shows that same list
                // object, so the toast and the stored entry match the tapped row.
                Utils.toast(getActivity(), "培训机构名称:" + list.get(position).getName());

                // The chosen entry travels to the detail screen through the static field
                // YzConstant.activityVo rather than through fragment arguments, so it is set
                // before the transaction is committed.
                YzConstant.activityVo = list.get(position);

                FragmentManager fm = getFragmentManager();
                Fragment parentFragment = fm.findFragmentById(R.id.main_body);

                Fragment fragmentDetail = new Fragment_Peixun_Detail();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Replacing main_body removes this fragment's view. addToBackStack lets the back
                // key restore it, and that restore runs onResume again, which rebuilds the adapter
                // over the current list.
                ft.replace(R.id.main_body, fragmentDetail);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        // Back replaces main_body with a new FragmentFind and pushes this transaction too, rather
        // than popping the back stack, so each press adds another back-stack entry.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FragmentManager fm = getFragmentManager();
                Fragment parentFragment = fm.findFragmentById(R.id.main_body);

                Fragment fragmentSpace = new FragmentFind();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.main_body, fragmentSpace);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        // Each tap builds a fresh Dialog and content view; nothing from an earlier dialog is
        // reused.
        titleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                final Dialog dialog = new Dialog(getActivity(), R.style.zhaopeixun_dialog);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.zhaopeixun_dialog, null);
                zhaopeixun_radio = (RadioGroup) view.findViewById(R.id.zhaopeixun_radio);
                zhaopeixun_hot = (RadioButton) view.findViewById(R.id.zhaopeixun_hot);
                zhaopeixun_type = (RadioButton) view.findViewById(R.id.zhaopeixun_type);
                zhaopeixun_area = (RadioButton) view.findViewById(R.id.zhaopeixun_area);
                zhaopeixun_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    @Instrumented
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        VdsAgent.onCheckedChanged(this, group, checkedId);
                        // Only the hot option changes the data. It dismisses the dialog and
                        // installs a new adapter over getData1; the type and area options just
                        // show a toast and dismiss.
                        switch (checkedId) {
                            case R.id.zhaopeixun_hot:
                                Utils.toast(getActivity(), "11111");
                                dialog.dismiss();
                                // Because getData1 reassigns the list field, the row-tap handler,
                                // the adapter's count and the next resume all see the new entries.
                                find_zhao_list.setAdapter(new FindPeixunAdapter(getData1()));
                                break;
                            case R.id.zhaopeixun_type:
                                Utils.toast(getActivity(), "22222");
                                dialog.dismiss();
                                break;
                            case R.id.zhaopeixun_area:
                                Utils.toast(getActivity(), "333333");
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }

                    }
                });
                // The content view must be set before the window attributes are adjusted and the
                // dialog is shown.
                dialog.setContentView(view);
                Window win = dialog.getWindow();
                WindowManager.LayoutParams lp = win.getAttributes();
                // With RIGHT and TOP gravity, lp.x and lp.y are pixel offsets from the right and
                // top edges, so the dialog appears 8 px in from the right and 48 px down from the
                // top.
                win.setGravity(Gravity.RIGHT | Gravity.TOP);
                lp.x = 8;
                lp.y = 48 ;
                win.setAttributes(lp);
                // Tapping outside cancels the dialog without firing the radio listener, so the
                // list stays as it was.
                dialog.setCanceledOnTouchOutside(true);
                // dialog is declared as Dialog and is not null, so this test is false and the
                // dialog is always shown through VdsAgent.showDialog.
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog((Dialog) dialog);
                }

            }
        });
    }

    //   取数据方法
    private List<ActivityVo> getData() {
        // A new list is assigned to the field before it is filled, so the caller and the field
        // share the returned object; any earlier list is dropped, not appended to.
        list = new ArrayList<ActivityVo>();

        // Each entry sets name, grade (shown as the row's rating), student count, address,
        // subject, range (shown with an m suffix) and introduction text.
        ActivityVo vo = new ActivityVo();
        vo.setName("通利琴行");
        vo.setGrade(4);
        vo.setStuNumber(1180);
        vo.setAddress("科技园南十路");
        vo.setXuexikemu("钢琴");
        vo.setRange(448);
        vo.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo1 = new ActivityVo();
        vo1.setName("雅思琴行");
        vo1.setGrade(4);
        vo1.setStuNumber(980);
        vo1.setAddress("西丽镇茶光村");
        vo1.setXuexikemu("钢琴");
        vo1.setRange(260);
        vo1.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo2 = new ActivityVo();
        vo2.setName("华乐坊");
        vo2.setGrade(4);
        vo2.setStuNumber(1220);
        vo2.setAddress("科苑立交南");
        vo2.setXuexikemu("舞蹈");
        vo2.setRange(960);
        vo2.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo3 = new ActivityVo();
        vo3.setName("精武门");
        vo3.setGrade(4);
        vo3.setStuNumber(1620);
        vo3.setAddress("科技园");
        vo3.setXuexikemu("武术");
        vo3.setRange(788);
        vo3.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo4 = new ActivityVo();
        vo4.setName("泽衡书院");
        vo4.setGrade(4);
        vo4.setStuNumber(890);
        vo4.setAddress("科技园");
        vo4.setXuexikemu("书画");
        vo4.setRange(1405);
        vo4.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo5 = new ActivityVo();
        vo5.setName("林小雨（个人）");
        vo5.setGrade(3);
        vo5.setStuNumber(168);
        vo5.setAddress("科技园");
        vo5.setXuexikemu("钢琴");
        vo5.setRange(550);
        vo5.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo6 = new ActivityVo();
        vo6.setName("光之翼舞蹈室");
        vo6.setGrade(3);
        vo6.setStuNumber(148);
        vo6.setAddress("科技园");
        vo6.setXuexikemu("舞蹈");
        vo6.setRange(690);
        vo6.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        // The order of these adds is the display order: position 0 is the first entry added and
        // position 6 the last.
        list.add(vo);
        list.add(vo1);
        list.add(vo2);
        list.add(vo3);
        list.add(vo4);
        list.add(vo5);
        list.add(vo6);

        return list;
    }

    /**
     * Builds the same seven entries in the same order with the same grades, student counts,
     * subjects, ranges and introductions. Only the names carry an added 1 and every address
     * becomes 科技园1, so switching to this list changes the row text but not the row order.
     */
    private List<ActivityVo> getData1() {
        // As in getData, the field is replaced first so the new adapter and the row-tap handler
        // share this object.
        list = new ArrayList<ActivityVo>();

        ActivityVo vo = new ActivityVo();
        vo.setName("通利琴行1");
        vo.setGrade(4);
        vo.setStuNumber(1180);
        vo.setAddress("科技园1");
        vo.setXuexikemu("钢琴");
        vo.setRange(448);
        vo.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo1 = new ActivityVo();
        vo1.setName("雅思琴行1");
        vo1.setGrade(4);
        vo1.setStuNumber(980);
        vo1.setAddress("科技园1");
        vo1.setXuexikemu("钢琴");
        vo1.setRange(260);
        vo1.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo2 = new ActivityVo();
        vo2.setName("华乐坊1");
        vo2.setGrade(4);
        vo2.setStuNumber(1220);
        vo2.setAddress("科技园1");
        vo2.setXuexikemu("舞蹈");
        vo2.setRange(960);
        vo2.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo3 = new ActivityVo();
        vo3.setName("精武门1");
        vo3.setGrade(4);
        vo3.setStuNumber(1620);
        vo3.setAddress("科技园1");
        vo3.setXuexikemu("武术");
        vo3.setRange(788);
        vo3.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo4 = new ActivityVo();
        vo4.setName("泽衡书院1");
        vo4.setGrade(4);
        vo4.setStuNumber(890);
        vo4.setAddress("科技园1");
        vo4.setXuexikemu("书画");
        vo4.setRange(1405);
        vo4.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo5 = new ActivityVo();
        vo5.setName("林小雨（个人1）");
        vo5.setGrade(3);
        vo5.setStuNumber(168);
        vo5.setAddress("科技园1");
        vo5.setXuexikemu("钢琴");
        vo5.setRange(550);
        vo5.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        ActivityVo vo6 = new ActivityVo();
        vo6.setName("光之翼舞蹈室1");
        vo6.setGrade(3);
        vo6.setStuNumber(148);
        vo6.setAddress("科技园1");
        vo6.setXuexikemu("舞蹈");
        vo6.setRange(690);
        vo6.setIntroduce("艺术改变人生，选择决定未来，在您快乐的音乐学习之路上，天音琴行将是您永远的朋友。" +
                "  天音琴行以“专业的音乐教育、专业的乐器销售”为宗旨，为广大音乐爱好者和社会各界人士提供" +
                "最好的音乐教育和乐器销售服务，倾力打造天祝音乐艺术第一品牌。  我行长期经销各类高中低档" +
                "乐器、音响设备、演出用品，我们本着“质量第一，诚信至上”的经营理念，将以上乘的质量、优惠的" +
                "价格、周到的服务、专业的指导为您服务，热忱欢迎广大新老客户光临选购。  琴行主要经营的乐器" +
                "品种有：钢琴、电子琴、电钢琴、手风琴、民谣吉他、电吉他、电贝司、架子鼓、二胡、板胡、笛子" +
                "、古筝、葫芦丝、萧、小号、萨克斯、黑管、小提琴、口琴、口风琴、乐器音箱等。  专业就是实力，实" +
                "力就是质量。相约天音琴行，圆您音乐之梦。");

        list.add(vo);
        list.add(vo1);
        list.add(vo2);
        list.add(vo3);
        list.add(vo4);
        list.add(vo5);
        list.add(vo6);

        return list;
    }

    /**
     * Binds a list of ActivityVo to rows of fragment_find_zhao_item; the constructor stores the
     * given list as volist, which getView and the map-icon listener read.
     */
    class FindPeixunAdapter extends BaseAdapter {
        List<ActivityVo> volist;

        public FindPeixunAdapter(List<ActivityVo> volist) {
            this.volist = volist;
        }

        /**
         * getCount and getItem read the fragment's list field, not volist; every adapter built in
         * this file gets the current value of list, so both refer to the same object and the count
         * matches the rows getView can bind.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * The row id is simply the position, since the entries carry no id of their own here.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * On first use a row is inflated and its child views are cached in a ViewHolder kept as
         * the row's tag; recycled rows take that holder back and only their contents are rebound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // attachToRoot is false because the ListView adds the returned row itself.
                convertView = ((LayoutInflater) getActivity().getSystemService(
                        getActivity().LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.fragment_find_zhao_item, viewGroup, false);

                viewHolder.find_zhao_icon = (RoundImageView) convertView.findViewById(R.id.find_zhao_icon);
                viewHolder.find_zhao_name = (TextView) convertView.findViewById(R.id.find_zhao_name);
                viewHolder.zhao_address = (TextView) convertView.findViewById(R.id.zhao_address);
                viewHolder.zhao_all_number = (TextView) convertView.findViewById(R.id.zhao_all_number);
                viewHolder.zhao_grade = (RatingBar) convertView.findViewById(R.id.zhao_grade);
                viewHolder.zhao_juli = (TextView) convertView.findViewById(R.id.zhao_juli);
                viewHolder.zhao_kemu = (TextView) convertView.findViewById(R.id.zhao_kemu);
                viewHolder.zhao_map_img = (ImageView) convertView.findViewById(R.id.zhao_map_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 复用的行也要更新当前位置
            viewHolder.zhao_map_img.setTag(position);

            // 给zhao_map_img添加事件
            viewHolder.zhao_map_img.setOnClickListener(new FindMapClickListener());

            // Data comes from volist at the requested position; all text is rewritten on each
            // bind, so a recycled row never keeps values from the entry it showed before.
            ActivityVo vo = volist.get(position);

            viewHolder.find_zhao_name.setText(vo.getName());
            viewHolder.zhao_address.setText(vo.getAddress());
            // Example: the first getData entry, 通利琴行, renders as 1180学员 with rating 4 and range
            // 448m; under getData1 the same row shows 通利琴行1 with identical numbers.
            viewHolder.zhao_all_number.setText(vo.getStuNumber()+"学员");
            // setRating takes a float, so the int grade widens; the shown data uses grades 4 and 3
            // only.
            viewHolder.zhao_grade.setRating(vo.getGrade());
            viewHolder.zhao_juli.setText(vo.getRange() + "m");
            viewHolder.zhao_kemu.setText(vo.getXuexikemu());


            return convertView;
        }

        /**
         * Opens the map screen for the tapped row, identified by the position stored in the map
         * image's tag.
         */
        class FindMapClickListener implements View.OnClickListener {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The tag holds the Integer position set during the most recent bind, so after
                // recycling the lookup follows the entry the row currently shows.
                int positon = (Integer) view.getTag();
                ActivityVo vo = volist.get(positon);
                Intent intent = new Intent(getActivity(), FindMapActivity.class);
                Bundle bundle = new Bundle();
                // Only the address is passed to FindMapActivity, under the key address, in a
                // Bundle added to the intent's extras.
                bundle.putString("address", vo.getAddress());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }

    /**
     * Holds one row's child views so that binding a recycled row needs no further findViewById
     * calls.
     */
    class ViewHolder {
        RoundImageView find_zhao_icon;
        ImageView zhao_map_img;
        TextView find_zhao_name;
        TextView zhao_juli, zhao_address, zhao_kemu, zhao_all_number;
        RatingBar zhao_grade;
    }
    /**
     * Reports hidden-state changes to VdsAgent after the framework has handled them.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    /**
     * Reports the pause to VdsAgent after super.onPause, the mirror of onResume, where VdsAgent is
     * told first.
     */
    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }


    /**
     * Passes the visibility hint on to VdsAgent after the framework records it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
    }
}
