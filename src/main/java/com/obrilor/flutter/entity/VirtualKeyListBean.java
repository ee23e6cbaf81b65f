/*
 * Lists the keys of a game's virtual keyboard, parsed from JSON whose keys are the field names.
 * Each ListBean is one key: its code string, label, position and size in design units, scale, drag
 * and press-lock flags, joystick direction, and images for the normal and selected states. The
 * class has only getters and does no conversion. Parsing the code forms and scaling to the screen
 * are left to whoever reads it.
 */
package com.obrilor.flutter.entity;

import java.util.List;

/**
 * 游戏的虚拟键盘按键 (Data of GameVirKeyboard; JSON keys are the field names).
 */
public class VirtualKeyListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        // 键值: 十进制, "0xA<n>" (160+n), 组合键 "a+b[+c]"; 1/2 鼠标键, -1/-2 滚轮, 3333 本地键盘
        private String keyIndex;
        private String keyName;
        // 设计尺寸下的位置和大小
        private int x;
        private int y;
        private int w;
        private int h;
        private float scale;
        private boolean keyDrag;
        private boolean pressLock;
        // 摇杆方向 DirectionUp/Down/Left/Right，普通按键为 ""
        private String gameIdentification;
        /**
         * selectedImage holds the second state of the key. Either image may be null when its key
         * is missing.
         */
        private ImageBean image;
        private ImageBean selectedImage;

        /**
         * Returned as the raw string. The forms in the field comment, decimal, the "0xA" prefix
         * and "+"-joined combinations, are parsed by the caller.
         */
        public String getKeyIndex() {
            return keyIndex;
        }

        public String getKeyName() {
            return keyName;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public float getScale() {
            return scale;
        }

        public boolean isKeyDrag() {
            return keyDrag;
        }

        public boolean isPressLock() {
            return pressLock;
        }

        public String getGameIdentification() {
            return gameIdentification;
        }

        public ImageBean getImage() {
            return image;
        }

        public ImageBean getSelectedImage() {
            return selectedImage;
        }
    }

    public static class ImageBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
