/*
 * Loads area-code groups from a bundled asset, marks the entry that matches a saved selection, and
 * extracts the group types for an index. Loading runs on an AsyncTask: the asset is read and
 * parsed off the main thread, then the view callback gets either the list or an error message on
 * the main thread.
 */
package com.obrilor.flutter.Area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.obrilor.flutter.Utils.AppFileUtil;
import com.obrilor.flutter.Utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeListPresenter {
    public void getAreaCodeListByLocal(final Context context,final IAreaCodeListView iAreaCodeListView){
        new AsyncTask<String, Intent, List<AreaCodeBean>>() {
            @Override
            protected List<AreaCodeBean> doInBackground(String... params) {
                // A null read or any parse exception both collapse to null, which onPostExecute
                // turns into an error call.
                String json = AppFileUtil.readFromAssets(context,"all_contry_area_code.txt");
                if(json!=null) {
                    try {
                        return  JsonUtil.getBeanList(json,AreaCodeBean.class);
                    } catch (Exception e) {
                        return null;
                    }
                }else{
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<AreaCodeBean> list) {
                super.onPostExecute(list);
                if(list!=null){
                    iAreaCodeListView.success(list);
                }else{
                    iAreaCodeListView.error("获取失败");
                }
            }
        }.execute();
    }

    /**
     * Marks in place every child whose code and name both equal the arguments, clears no earlier
     * marks, and returns the same list; code and name must be non-null.
     */
    public List<AreaCodeBean> disposeSelected(String code, String name, List<AreaCodeBean> list){
        if(list!=null){
            for(AreaCodeBean a:list){
                if(a.getList()!=null){
                    for(AreaCodeBean.ListBean l :a.getList()){
                        if(code.equals(l.getCode()) && name.equals(l.getName())){
                            l.setSelect(true);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Collects each group's type in list order, skipping the "常用" group; duplicates are kept and a
     * null list gives an empty result.
     */
    public List<String> getAreaCodeType(List<AreaCodeBean> list){
        List<String> arr=new ArrayList<>();
        if(list!=null){
            for(int i=0;i<list.size();i++){
                if(!"常用".equals(list.get(i).getType())){
                    arr.add(list.get(i).getType());
                }
            }
        }
        return arr;
    }
}
