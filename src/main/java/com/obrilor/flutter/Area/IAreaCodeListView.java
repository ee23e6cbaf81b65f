/*
 * Receives the area-code load result: the parsed groups or a failure message.
 */
package com.obrilor.flutter.Area;

import java.util.List;

public interface IAreaCodeListView {
    void success(List<AreaCodeBean> list);
    void error(String msg);
}
