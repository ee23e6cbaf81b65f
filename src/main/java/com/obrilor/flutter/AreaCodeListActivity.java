/*
 * Shows the area-code list in sections, loaded from local data by the presenter, with a letter
 * side bar for jumping between sections. Data flows from the presenter through success() into the
 * adapter and the side bar. The intent extras read in onCreate are what success() uses to mark the
 * current choice, so they must be read before getAreaCodeListByLocal is called.
 */
package com.obrilor.flutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.obrilor.flutter.Area.AreaCodeAdapter;
import com.obrilor.flutter.Area.AreaCodeBean;
import com.obrilor.flutter.Area.AreaCodeListPresenter;
import com.obrilor.flutter.Area.IAreaCodeListView;
import com.obrilor.flutter.Area.SideBar;

import java.util.List;

/**
 * 区号选择。选中后以 resultCode 10012 返回 areaCode 和 name（中文名，下次打开时用来标记当前选择）。
 * Extras: selected 当前区号，name 当前地区名，code 为 "zh" 时显示中文名，否则显示英文名。
 */
public class AreaCodeListActivity extends Activity implements IAreaCodeListView {

    private ExpandableListView listView;
    private SideBar sideBar;
    private AreaCodeAdapter adapter;
    private final AreaCodeListPresenter presenter = new AreaCodeListPresenter();

    private String selected;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_code_list);

        // Either value may be null when the caller passes nothing; success() then skips marking.
        selected = getIntent().getStringExtra("selected");
        name = getIntent().getStringExtra("name");

        listView = findViewById(R.id.area_code_list);
        sideBar = findViewById(R.id.side_bar);
        sideBar.setTextView(findViewById(R.id.side_bar_dialog));

        adapter = new AreaCodeAdapter(this, getIntent().getStringExtra("code"));
        listView.setAdapter(adapter);
        // 分组一直展开，点击分组不收起
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            AreaCodeBean.ListBean bean = adapter.getChild(groupPosition, childPosition);
            Intent intent = new Intent();
            intent.putExtra("areaCode", bean.getCode());
            intent.putExtra("name", bean.getName());
            // The result uses 10012 instead of RESULT_OK, so a caller has to test for that exact
            // code.
            setResult(10012, intent);
            finish();
            return true;
        });

        // 点侧边字母跳到对应分组
        sideBar.setOnTouchingLetterChangedListener(s -> {
            int position = adapter.getPositionForSection(s);
            // -1 means no section matches the touched letter, so the list stays where it is.
            if (position != -1) {
                listView.setSelectedGroup(position);
            }
        });

        // This activity is passed as both the context and the view, so the result comes back
        // through success() or error() below.
        presenter.getAreaCodeListByLocal(this, this);
    }

    @Override
    public void success(List<AreaCodeBean> list) {
        // 没有当前选择时不标记
        if (selected != null && name != null) {
            list = presenter.disposeSelected(selected, name, list);
        }
        adapter.setList(list);
        // Runs after setList so the group count is that of the new data; every group is expanded,
        // because group clicks are consumed and cannot open them.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        sideBar.setData(presenter.getAreaCodeType(list));
    }

    @Override
    public void error(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
