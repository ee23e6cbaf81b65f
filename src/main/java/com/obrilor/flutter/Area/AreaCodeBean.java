package com.obrilor.flutter.Area;

import java.util.List;

/**
 * One section of all_contry_area_code.txt: a type ("常用" or a letter) and its entries.
 */
public class AreaCodeBean {
    private String type;
    private List<ListBean> list;

    public String getType() {
        return type;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        //中文名
        private String name;
        //英文名
        private String ename;
        //区号，如 +86
        private String code;
        //当前选中的地区，不在文件里，由 disposeSelected 标记
        private boolean select;

        public String getName() {
            return name;
        }

        public String getEname() {
            return ename;
        }

        public String getCode() {
            return code;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
