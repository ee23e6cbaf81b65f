// Stand-in for the streaming SDK's gamepad slot (com.zjrx, not served): device id -999 means no
// pad is connected in the slot.
package com.zjrx.jyengine.input.handle;

public class GameHandle {

    private final int devicedId;
    private final String name;
    private final int productId;

    public GameHandle(int devicedId, String name, int productId) {
        this.devicedId = devicedId;
        this.name = name;
        this.productId = productId;
    }

    public int getDevicedId() {
        return devicedId;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }
}
