/*
 * Feeds an ExpandableListView with area-code groups: each AreaCodeBean is a group whose header
 * shows its type, and each ListBean inside it is a child row showing a name and its code. setList
 * swaps the whole list, and the language code given at construction decides which name field
 * children show and whether the first header is relabelled. Row views are recycled through holder
 * objects kept in each view's tag, and getPositionForSection maps a type back to its group index.
 */
package com.obrilor.flutter.Area;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.flutter.R;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Starts empty so every count is zero before setList; setList stores the caller's list
     * reference, so later edits to that list appear after the next notify.
     */
    List<AreaCodeBean> list= new ArrayList<>();
    /**
     * Only "en" and "zh" are tested; any other value, such as this default, shows the English name
     * and the group's own type.
     */
    String code ="1";
    public AreaCodeAdapter(Context context,String code){
        this.context=context;
        this.code=code;
    }


    public void setList(List<AreaCodeBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every group to carry a non-null child list.
        return list.get(groupPosition).getList().size();
    }

    @Override
    public AreaCodeBean getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public AreaCodeBean.ListBean getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups, the first child of every group being 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        GroupHolder holder;
        // A recycled view already carries its GroupHolder in its tag, so inflation and
        // findViewById run only for new views.
        if(view==null){
            holder =new GroupHolder();
            view=View.inflate(context, R.layout.list_item_area_code_type,null);
            holder.typeTv=view.findViewById(R.id.catalog);
            view.setTag(holder);
        }else{
            holder=(GroupHolder) view.getTag();
        }
        //赋值
        if(groupPosition==0 && "en".equals(code)){
            // Group 0 gets this fixed label only when code is "en"; in every other case it shows
            // its type like any other group.
            holder.typeTv.setText("Commonly used");
        }else{
            holder.typeTv.setText(list.get(groupPosition).getType());
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        ChildHolder holder;
        if(view==null){
            holder=new ChildHolder();
            view=View.inflate(context, R.layout.list_item_area_code_name,null);
            holder.codeTv=view.findViewById(R.id.title);
            holder.allBg=view.findViewById(R.id.all_bg);
            view.setTag(holder);
        }else {
            holder=(ChildHolder) view.getTag();
        }
        //赋值
        if("zh".equals(code)){
            // Only "zh" shows the native name; with code "en" or "1" the row reads ename, a space,
            // then the code.
            holder.codeTv.setText(list.get(groupPosition).getList().get(childPosition).getName()+" "+list.get(groupPosition).getList().get(childPosition).getCode());
        }else{
            holder.codeTv.setText(list.get(groupPosition).getList().get(childPosition).getEname()+" "+list.get(groupPosition).getList().get(childPosition).getCode());
        }

        // The background is set in both branches because a recycled row may still carry the
        // previous row's selection shade.
        if(list.get(groupPosition).getList().get(childPosition).isSelect()){
            holder.allBg.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }else{
            holder.allBg.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class GroupHolder {
        TextView typeTv;
    }

    class ChildHolder {
        TextView codeTv;
        RelativeLayout allBg;
    }

    /**
     * 根据type的首字母来获取item的位置
     * @param type 首字母
     * @return 分组位置，未找到时返回-1
     */
    public int getPositionForSection(String type) {
        // Exact, case-sensitive match on the whole type, first hit wins; type must be non-null
        // since equals is called on it.
        for (int i = 0; i < getGroupCount(); i++) {
            if (type.equals(list.get(i).getType())) {
                return i;
            }
        }
        return -1;
    }
}
