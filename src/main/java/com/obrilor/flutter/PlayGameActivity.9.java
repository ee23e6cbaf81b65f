package com.obrilor.flutter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obrilor.flutter.HttpUtils.GsonJsonUtil;
import com.obrilor.flutter.Utils.AppUtil;
import com.obrilor.flutter.Utils.JoystickView2;
import com.obrilor.flutter.Utils.KeyButton;
import com.obrilor.flutter.Utils.KeyboardUtil;
import com.obrilor.flutter.Utils.MyButton;
import com.obrilor.flutter.entity.VirtualKeyListBean;
import com.obrilor.flutter.glide.GlideImageLoader;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity turns on-screen virtual keys and a joystick into keyboard and mouse events sent
 * through WhaleCloud.
 */
public class PlayGameActivity extends Activity {

    FrameLayout NetworkKeyboard;
    MyButton mImageCursor;

    private double multiple = 1;
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;

    MouseEvent mouseEvent = new MouseEvent();
    /**
     * 是否显示输入法
     */
    private boolean showKeyboard = false;
    private LinearLayout llChat;
    private MyButton btChat;
    private KeyboardUtil keyboardUtil;

    /**
     * 上次点击的x坐标
     */
    private float downX = 0, downY = 0;

    /**
     * 移动的x坐标
     */
    private float moveX = 0, moveY = 0;

    /**
     * 上次触屏事件的x坐标
     */
    private float lastMoveX = 0, lastMoveY = 0, mouseEventX, mouseEventY, lastMouseX, lastMouseY;

    private boolean isShock = false;
    private boolean isShowChat = false;
    /**
     * Holds the raw index strings of press-lock keys that are currently held down.
     */
    List<String> VirtualkeyList = new ArrayList<>();

    // Builds the virtual keys and the joystick from the key layout JSON
    final void VirtualKey(String json) {

        // A null bean, a null list or an empty list adds nothing. Any exception stops the build,
        // but views added before it stay on screen.
        try {
            VirtualKeyListBean dataBean = GsonJsonUtil.stringToObject(json, VirtualKeyListBean.class);
            if (dataBean != null && dataBean.getList() != null) {
                //默认按键大小60   默认字体大小12
                if (dataBean.getList().size() > 0) {
                    List<VirtualKeyListBean.ListBean> list = new ArrayList<>();
                    int KeySize = AppUtil.dip2px(this, 60);
                    for (int j = 0; j < dataBean.getList().size(); j++) {
                        VirtualKeyListBean.ListBean listBean = dataBean.getList().get(j);
                        String gameIdentification = listBean.getGameIdentification();
                        String keyName = listBean.getKeyName();
                        String keyIndex = listBean.getKeyIndex();
                        int x = listBean.getX();
                        int y = listBean.getY();
                        boolean isDrag = listBean.isKeyDrag();
                        boolean isPressLock = listBean.isPressLock();
                        // A scale of 0 is read as 1. Keys are 60dp times scale, and text is 12
                        // times scale. For example, a scale of 1.5 gives a 90dp key with size-18
                        // text.
                        final float scale = listBean.getScale() == 0 ? 1f : listBean.getScale();
                        int size = (int) (KeySize * scale);

                        // A non-empty gameIdentification marks a joystick direction. Such entries
                        // are not made into buttons.
                        if (!TextUtils.isEmpty(gameIdentification)) {       //摇杆有自己单独的结构体，要另外创建一个摇杆
                            //创建摇杆  后面再创建
                            list.add(listBean);
                        } else {
                            //创建按钮
                            KeyButton virKey;

                            if (listBean.getImage() != null) {
                                String image = listBean.getImage().getUrl();
                                if (!TextUtils.isEmpty(image)) {
                                    if (listBean.getSelectedImage() != null) {
                                        String selectedImage = listBean.getSelectedImage().getUrl();
                                        if (!TextUtils.isEmpty(selectedImage)) {
                                            virKey = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), selectedImage, image, scale);
                                        } else
                                            virKey = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), "", image, scale);
                                    } else
                                        virKey = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), "", image, scale);

                                } else
                                    virKey = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, listBean.getW(), listBean.getH(), "", "", scale);

                            } else {
                                // When an entry has no image object, the button is created with
                                // width and height 0 and no images.
                                virKey = new KeyButton(PlayGameActivity.this, keyIndex, keyName, x, y, 0, 0, "", "", scale);

                            }

                            // Layout positions are multiplied by the Globe landscape factors to
                            // fit this screen.
                            virKey.setX((int) (x * Globe.landscapeScaleWidht));
                            virKey.setY((int) (y * Globe.landscapeScaleHeight));

                            virKey.setTextSize((int) (12 * scale));
                            virKey.setText(keyName);
                            virKey.setTextColor(Color.parseColor("#FFFFFF"));
                            virKey.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams dragViewlayoutParams = new FrameLayout.LayoutParams(size, size);
                            NetworkKeyboard.addView(virKey, dragViewlayoutParams);

                            // A key image stored as the literal text "null" is treated as having
                            // no image. In that case the built-in backgrounds are used: a lock
                            // style for press-lock keys and the plain style for all others.
                            if (!virKey.getKeyImage().isEmpty() && !"null".equals(virKey.getKeyImage())) {
                                GlideImageLoader.display1(PlayGameActivity.this, virKey.getKeyImage(), new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        virKey.setBackground(resource);
                                    }
                                }, size, size);
                                // The result of this selected-image load is not applied. The
                                // selected image is loaded again and set as the background on
                                // press.
                                GlideImageLoader.display1(PlayGameActivity.this, virKey.getSelectedImage(), new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    }
                                }, size, size);
                            } else {
                                if (isPressLock) {
                                    virKey.setBackgroundResource(R.mipmap.btn_suoding);
                                    // Lock keys without an image get 20px of bottom padding on
                                    // their label.
                                    virKey.setPadding(0, 0, 0, (int) (20));
                                } else
                                    virKey.setBackgroundResource(R.mipmap.vkeyboard_bg);
                            }

                            virKey.setOnClickCallBackListener(new KeyButton.OnClickCallBackListener() {
                                @Override
                                public void onActionDown(MotionEvent event) {
                                    Config.keyEvent_time = 0;
                                    // Any key press closes an open chat panel and restores the
                                    // chat button icon.
                                    if (isShowChat) {
                                        isShowChat = false;
                                        btChat.setBackgroundResource(R.mipmap.ic_liaotian);
                                        llChat.setVisibility(View.GONE);
                                    }
                                    //用来记住我们手指第一次点击屏幕的手势
                                    try {
                                        if (isDrag) {
                                            // All touch coordinates are multiplied by multiple,
                                            // which is 1 here. The drag deltas are taken from this
                                            // press point.
                                            downX = event.getX(0) * (float) multiple;
                                            downY = event.getY(0) * (float) multiple;
                                            moveX = 0.0f;
                                            moveY = 0.0f;
                                        }

                                        // On press the background swaps to the selected image.
                                        // Without a key image it swaps to the built-in pressed
                                        // style.
                                        if (!virKey.getKeyImage().isEmpty() && !"null".equals(virKey.getKeyImage())) {
                                            GlideImageLoader.display1(PlayGameActivity.this, virKey.getSelectedImage(), new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                    virKey.setBackground(resource);
                                                }
                                            }, size, size);
                                        } else {
                                            if (isPressLock) {
                                                virKey.setBackgroundResource(R.mipmap.btn_suoding_w);
                                            } else
                                                virKey.setBackgroundResource(R.mipmap.play_ls2);
                                        }
                                        if (keyIndex.indexOf("+") == -1) {
                                            int keyIndexs;
                                            // An index containing "0xA" is read by dropping its
                                            // first three characters and adding 160 to the decimal
                                            // rest. For example, "0xA5" gives 5 + 160 = 165 and
                                            // "0xA12" gives 172. The prefix is assumed to sit at
                                            // the start of the string. Any text that does not
                                            // parse throws, and the outer catch swallows it.
                                            if (keyIndex.indexOf("0xA") != -1) {
                                                keyIndexs = Integer.valueOf(keyIndex.substring(3)) + 160;
                                                System.out.println("keyIndex = " + keyIndexs);
                                            } else
                                                keyIndexs = Integer.valueOf(keyIndex);

                                            // The codes -1 and -2 scroll up and down, and 1 and 2
                                            // are the left and right mouse buttons. Every other
                                            // code is sent as an Android key code. The shared
                                            // mouseEvent is reused, so the position is refreshed
                                            // from the cursor view before each send.
                                            if (keyIndexs == -1 | keyIndexs == -2 | keyIndexs == 1 | keyIndexs == 2) {

                                                // Mouse events are sent at the cursor view's current
                                                // x and y, not at the touch point.
                                                mouseEvent.x = mImageCursor.getX();
                                                mouseEvent.y = mImageCursor.getY();
                                                //滚轮
                                                if (keyIndexs == -1) {
                                                    mouseEvent.set_scroll((byte) (1));
                                                } else if (keyIndexs == -2) {
                                                    mouseEvent.set_scroll((byte) (-1));
                                                } else {
                                                    if (keyIndexs == 1) {
                                                        mouseEvent.set_leftButton(true);
                                                    } else if (keyIndexs == 2) {
                                                        mouseEvent.set_RightButton(true);
                                                    }
                                                }
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            } else {    //键盘
                                                // Code 3333 only opens the local soft keyboard and
                                                // sends nothing to the remote side. The matching
                                                // release in onActionUp is skipped for the same
                                                // reason. Showing the keyboard is posted to the UI
                                                // thread.
                                                if (keyIndexs == 3333) {
                                                    showKeyboard = true;
                                                    runOnUiThread(() -> keyboardUtil.showKeyboard());
                                                } else {
                                                    long timeStamp = SystemClock.uptimeMillis();
                                                    KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, keyIndexs, 0);
                                                    WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                                }
                                            }
                                        } else {    //组合键

                                            // A combination index holds two or three parts joined
                                            // by "+", such as "17+0xA4+30" giving 17, 164 and 30.
                                            // The first part is everything before the first "+".
                                            // The second part runs up to the next "+", if there is
                                            // one. The third part is everything after that. Each
                                            // part is parsed by the same "0xA" rule as a single
                                            // key.
                                            String modifiedStr = keyIndex.substring(0, keyIndex.indexOf("+"));
                                            int keyIndexs1;
                                            if (modifiedStr.indexOf("0xA") != -1)
                                                keyIndexs1 = Integer.valueOf(modifiedStr.substring(3)) + 160;
                                            else
                                                keyIndexs1 = Integer.valueOf(modifiedStr);

                                            String modifiedStr2 = keyIndex.substring((keyIndex.indexOf("+") + 1));
                                            String modifiedStr3;

                                            if (modifiedStr2.indexOf("+") == -1) {
                                                modifiedStr3 = modifiedStr2;
                                            } else {
                                                modifiedStr3 = modifiedStr2.substring(0, modifiedStr2.indexOf("+"));
                                            }

                                            int keyIndexs2;
                                            if (modifiedStr3.indexOf("0xA") != -1)
                                                keyIndexs2 = Integer.valueOf(modifiedStr3.substring(3)) + 160;
                                            else
                                                keyIndexs2 = Integer.valueOf(modifiedStr3);

                                            // The value 0 means there is no third part. A written
                                            // third part of "0" is therefore never sent.
                                            int keyIndexs3 = 0;
                                            if (modifiedStr2.indexOf("+") != -1) {
                                                String modifiedStr4 = modifiedStr2.substring((modifiedStr2.indexOf("+") + 1));
                                                if (modifiedStr4.indexOf("0xA") != -1)
                                                    keyIndexs3 = Integer.valueOf(modifiedStr4.substring(3)) + 160;
                                                else
                                                    keyIndexs3 = Integer.valueOf(modifiedStr4);
                                            }

                                            // Down events go out in part order, first, second,
                                            // then third. Each part is sent on its own as either a
                                            // mouse status or a key event.
                                            if (keyIndexs1 == -1 | keyIndexs1 == -2 | keyIndexs1 == 1 | keyIndexs1 == 2) {
                                                mouseEvent.x = mImageCursor.getX();
                                                mouseEvent.y = mImageCursor.getY();
                                                //滚轮
                                                if (keyIndexs1 == -1) {
                                                    mouseEvent.set_scroll((byte) (1));
                                                } else if (keyIndexs1 == -2) {
                                                    mouseEvent.set_scroll((byte) (-1));
                                                } else {
                                                    if (keyIndexs1 == 1) {
                                                        mouseEvent.set_leftButton(true);
                                                    } else if (keyIndexs1 == 2) {
                                                        mouseEvent.set_RightButton(true);
                                                    }
                                                }
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            } else {
                                                long timeStamp = SystemClock.uptimeMillis();
                                                KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, keyIndexs1, 0);
                                                WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                            }

                                            if (keyIndexs2 == -1 | keyIndexs2 == -2 | keyIndexs2 == 1 | keyIndexs2 == 2) {
                                                mouseEvent.x = mImageCursor.getX();
                                                mouseEvent.y = mImageCursor.getY();
                                                //滚轮
                                                if (keyIndexs2 == -1) {
                                                    mouseEvent.set_scroll((byte) (1));
                                                } else if (keyIndexs2 == -2) {
                                                    mouseEvent.set_scroll((byte) (-1));
                                                } else {
                                                    if (keyIndexs2 == 1) {
                                                        mouseEvent.set_leftButton(true);
                                                    } else if (keyIndexs2 == 2) {
                                                        mouseEvent.set_RightButton(true);
                                                    }
                                                }
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            } else {
                                                long timeStamp2 = SystemClock.uptimeMillis();
                                                KeyEvent Event2 = new KeyEvent(timeStamp2, timeStamp2, KeyEvent.ACTION_DOWN, keyIndexs2, 0);
                                                WhaleCloud.getInstance().sendKeyBoardStatus(Event2);
                                            }

                                            if (keyIndexs3 != 0) {
                                                if (keyIndexs3 == -1 | keyIndexs3 == -2 | keyIndexs3 == 1 | keyIndexs3 == 2) {
                                                    mouseEvent.x = mImageCursor.getX();
                                                    mouseEvent.y = mImageCursor.getY();
                                                    //滚轮
                                                    if (keyIndexs3 == -1) {
                                                        mouseEvent.set_scroll((byte) (1));
                                                    } else if (keyIndexs3 == -2) {
                                                        mouseEvent.set_scroll((byte) (-1));
                                                    } else {
                                                        if (keyIndexs3 == 1) {
                                                            mouseEvent.set_leftButton(true);
                                                        } else if (keyIndexs3 == 2) {
                                                            mouseEvent.set_RightButton(true);
                                                        }
                                                    }
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                } else {
                                                    long timeStamp3 = SystemClock.uptimeMillis();
                                                    KeyEvent Event3 = new KeyEvent(timeStamp3, timeStamp3, KeyEvent.ACTION_DOWN, keyIndexs3, 0);
                                                    WhaleCloud.getInstance().sendKeyBoardStatus(Event3);
                                                }
                                            }
                                        }
                                        // A lock key flips its own entry in VirtualkeyList on
                                        // every press, and this happens after the down events are
                                        // sent. The first press adds the key, so the matching
                                        // onActionUp skips the release and the key stays held on
                                        // the remote side. The second press removes it again, so
                                        // that press's onActionUp sends the release. If an
                                        // exception is thrown earlier in this block, the toggle is
                                        // skipped for that press.
                                        if (isPressLock) {
                                            if (!VirtualkeyList.contains(keyIndex)) {
                                                VirtualkeyList.add(keyIndex);
                                            } else {
                                                VirtualkeyList.remove(keyIndex);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onActionUp() {
                                    try {
                                        if (isDrag) {
                                            // The position reached by the drag is saved as the
                                            // start for the next drag, so repeated drags keep
                                            // moving the cursor from where it stopped. The
                                            // relative motion is cleared so the next press starts
                                            // from zero.
                                            lastMouseX = mouseEventX;
                                            lastMouseY = mouseEventY;
                                            lastMoveX = 0.0f;
                                            lastMoveY = 0.0f;
                                            mouseEvent.x_rel = 0;
                                            mouseEvent.y_rel = 0;
                                        }
                                        // Keys listed in VirtualkeyList are held by the lock
                                        // toggle. For them, both the background restore and every
                                        // up event are skipped until a later press removes the
                                        // entry.
                                        if (!VirtualkeyList.contains(keyIndex)) {
                                            if (!virKey.getKeyImage().isEmpty() && !"null".equals(virKey.getKeyImage()))
                                                GlideImageLoader.display1(PlayGameActivity.this, virKey.getKeyImage(), new SimpleTarget<Drawable>() {
                                                    @Override
                                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                        virKey.setBackground(resource);
                                                    }
                                                }, size, size);
                                            else {
                                                if (isPressLock) {
                                                    virKey.setBackgroundResource(R.mipmap.btn_suoding);
                                                } else
                                                    virKey.setBackgroundResource(R.mipmap.vkeyboard_bg);
                                            }
                                            if (keyIndex.indexOf("+") == -1) {
                                                int keyIndexs;
                                                if (keyIndex.indexOf("0xA") != -1) {
                                                    keyIndexs = Integer.valueOf(keyIndex.substring(3)) + 160;
                                                    System.out.println("keyIndex = " + keyIndexs);
                                                } else
                                                    keyIndexs = Integer.valueOf(keyIndex);

                                                // Releasing code 1 or 2 clears that button.
                                                // Releasing a scroll code, -1 or -2, resets the
                                                // scroll to 0.
                                                if (keyIndexs == -1 | keyIndexs == -2 | keyIndexs == 1 | keyIndexs == 2) {

                                                    mouseEvent.x = mImageCursor.getX();
                                                    mouseEvent.y = mImageCursor.getY();
                                                    //滚轮
                                                    if (keyIndexs == 1) {
                                                        mouseEvent.set_leftButton(false);
                                                    } else if (keyIndexs == 2) {
                                                        mouseEvent.set_RightButton(false);
                                                    } else {
                                                        mouseEvent.set_scroll((byte) (0));
                                                    }
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);

                                                } else {    //键盘
                                                    if (keyIndexs != 3333) {
                                                        long timeStamp = SystemClock.uptimeMillis();
                                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, keyIndexs, 0);
                                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                                    }
                                                }

                                            } else {

                                                String modifiedStr = keyIndex.substring(0, keyIndex.indexOf("+"));
                                                int keyIndexs1;
                                                if (modifiedStr.indexOf("0xA") != -1)
                                                    keyIndexs1 = Integer.valueOf(modifiedStr.substring(3)) + 160;
                                                else
                                                    keyIndexs1 = Integer.valueOf(modifiedStr);

                                                String modifiedStr2 = keyIndex.substring((keyIndex.indexOf("+") + 1));
                                                String modifiedStr3;

                                                if (modifiedStr2.indexOf("+") == -1) {
                                                    modifiedStr3 = modifiedStr2;
                                                } else {
                                                    modifiedStr3 = modifiedStr2.substring(0, modifiedStr2.indexOf("+"));
                                                }

                                                int keyIndexs2;
                                                if (modifiedStr3.indexOf("0xA") != -1)
                                                    keyIndexs2 = Integer.valueOf(modifiedStr3.substring(3)) + 160;
                                                else
                                                    keyIndexs2 = Integer.valueOf(modifiedStr3);

                                                int keyIndexs3 = 0;
                                                if (modifiedStr2.indexOf("+") != -1) {
                                                    String modifiedStr4 = modifiedStr2.substring((modifiedStr2.indexOf("+") + 1));
                                                    if (modifiedStr4.indexOf("0xA") != -1)
                                                        keyIndexs3 = Integer.valueOf(modifiedStr4.substring(3)) + 160;
                                                    else
                                                        keyIndexs3 = Integer.valueOf(modifiedStr4);
                                                }

                                                // Releases are also sent in part order, first,
                                                // second, then third. They are not sent in reverse
                                                // order.
                                                if (keyIndexs1 == -1 | keyIndexs1 == -2 | keyIndexs1 == 1 | keyIndexs1 == 2) {
                                                    mouseEvent.x = mImageCursor.getX();
                                                    mouseEvent.y = mImageCursor.getY();
                                                    //滚轮
                                                    if (keyIndexs1 == 1) {
                                                        mouseEvent.set_leftButton(false);
                                                    } else if (keyIndexs1 == 2) {
                                                        mouseEvent.set_RightButton(false);
                                                    } else {
                                                        mouseEvent.set_scroll((byte) (0));
                                                    }
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                } else {
                                                    long timeStamp = SystemClock.uptimeMillis();
                                                    KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, keyIndexs1, 0);
                                                    WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                                }

                                                if (keyIndexs2 == -1 | keyIndexs2 == -2 | keyIndexs2 == 1 | keyIndexs2 == 2) {
                                                    mouseEvent.x = mImageCursor.getX();
                                                    mouseEvent.y = mImageCursor.getY();
                                                    //滚轮
                                                    if (keyIndexs2 == 1) {
                                                        mouseEvent.set_leftButton(false);
                                                    } else if (keyIndexs2 == 2) {
                                                        mouseEvent.set_RightButton(false);
                                                    } else {
                                                        mouseEvent.set_scroll((byte) (0));
                                                    }
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                } else {
                                                    long timeStamp2 = SystemClock.uptimeMillis();
                                                    KeyEvent Event2 = new KeyEvent(timeStamp2, timeStamp2, KeyEvent.ACTION_UP, keyIndexs2, 0);
                                                    WhaleCloud.getInstance().sendKeyBoardStatus(Event2);
                                                }

                                                if (keyIndexs3 != 0) {
                                                    if (keyIndexs3 == -1 | keyIndexs3 == -2 | keyIndexs3 == 1 | keyIndexs3 == 2) {
                                                        mouseEvent.x = mImageCursor.getX();
                                                        mouseEvent.y = mImageCursor.getY();
                                                        //滚轮
                                                        if (keyIndexs3 == 1) {
                                                            mouseEvent.set_leftButton(false);
                                                        } else if (keyIndexs3 == 2) {
                                                            mouseEvent.set_RightButton(false);
                                                        } else {
                                                            mouseEvent.set_scroll((byte) (0));
                                                        }
                                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                    } else {
                                                        long timeStamp3 = SystemClock.uptimeMillis();
                                                        KeyEvent Event3 = new KeyEvent(timeStamp3, timeStamp3, KeyEvent.ACTION_UP, keyIndexs3, 0);
                                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event3);
                                                    }
                                                }

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onActionMove(MotionEvent event) {
                                    // Only drag-enabled keys move the cursor. Only finger
                                    // ACTION_MOVE events are used, so other tool types are
                                    // ignored.
                                    if (isDrag) {
                                        Config.keyEvent_time = 0;
                                        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                                            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                                                //move事件需要在this.moveX和this.moveY中获取点击的位置
                                                moveX = event.getX(0) * (float) multiple;
                                                moveY = event.getY(0) * (float) multiple;
                                                //因为moveX和downX永远差不太多，所以这里计算的变化是针对差值而不是绝对位置
                                                float xDis = moveX - downX;
                                                float yDis = moveY - downY;
                                                //根据差值与上次的鼠标位置位移的多少来设定当前的鼠标位置位移
                                                float setXDis = xDis + lastMouseX;
                                                float setYDis = yDis + lastMouseY;

                                                // The cursor is clamped to the range 0 to
                                                // SCREEN_WIDTH and 0 to SCREEN_HEIGHT, which is 1920
                                                // by 1080 here. A drag past the edge pins the cursor
                                                // there instead of going out of range.
                                                mouseEventX = setXDis <= 0 ? 0 : (setXDis >= SCREEN_WIDTH ? SCREEN_WIDTH : setXDis);
                                                mouseEventY = setYDis <= 0 ? 0 : (setYDis >= SCREEN_HEIGHT ? SCREEN_HEIGHT : setYDis);
                                                //发送坐标移动（而不是发送差位移）
                                                //区分出surfaceView得位移差
                                                if (lastMoveX != 0) {
                                                    mouseEvent.x_rel = moveX - lastMoveX;
                                                    mouseEvent.y_rel = moveY - lastMoveY;
                                                } else {
                                                    mouseEvent.x_rel = 0;
                                                    mouseEvent.y_rel = 0;
                                                }

                                                //区分出指针的位移差
                                                mouseEvent.x = mouseEventX;
                                                mouseEvent.y = mouseEventY;

                                                lastMoveX = moveX;
                                                lastMoveY = moveY;
                                                updateCursorPosition(mouseEventX, mouseEventY);
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);

                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // Only entries with a gameIdentification feed the joystick. All of them are
                    // gathered into one list, so at most one joystick is added. It is added after
                    // every button.
                    if (list.size() > 0) {
                        Map<String, Integer> isPressed = new HashMap<>();
                        isPressed.put("DirectionUp", 0);
                        isPressed.put("DirectionLeft", 0);
                        isPressed.put("DirectionRight", 0);
                        isPressed.put("DirectionDown", 0);

                        // The joystick is placed at the x of DirectionLeft and the y of
                        // DirectionUp. When one of those is missing, the first joystick entry's x
                        // or y is used.
                        int SWX = list.get(0).getX();
                        int SWY = list.get(0).getY();
                        int KUp = 0;
                        int KDown = 0;
                        int KLeft = 0;
                        int KRight = 0;
                        for (int j = 0; j < list.size(); j++) {
                            // Direction key indices are parsed as plain decimals, without the
                            // "0xA" rule. A direction that is missing from the list leaves its key
                            // code at 0.
                            if (list.get(j).getGameIdentification().equals("DirectionUp")) {
                                KUp = Integer.parseInt(list.get(j).getKeyIndex());
                                SWY = list.get(j).getY();
                            } else if (list.get(j).getGameIdentification().equals("DirectionDown"))
                                KDown = Integer.parseInt(list.get(j).getKeyIndex());
                            else if (list.get(j).getGameIdentification().equals("DirectionLeft")) {
                                SWX = list.get(j).getX();
                                KLeft = Integer.parseInt(list.get(j).getKeyIndex());
                            } else if (list.get(j).getGameIdentification().equals("DirectionRight"))
                                KRight = Integer.parseInt(list.get(j).getKeyIndex());

                        }
                        int size = (int) (AppUtil.dip2px(this, 135));
                        JoystickView2 virKey = new JoystickView2(this);
                        final int finalKUp = KUp;
                        final int finalKDown = KDown;
                        final int finalKLeft = KLeft;
                        final int finalKRight = KRight;
                        virKey.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
                            @Override
                            public void onPosition(float x, float y) {
                                //摇杆的移动
                                Log.w("PlayGameActivity", "stick x=" + x + "  y=" + y);
                                // An axis counts as pressed at a magnitude of 0.5 or more. It is
                                // released when the value falls back between 0 and 0.5. The
                                // isPressed map makes sure each direction sends one down and one
                                // up per crossing. For example, y = -0.7 sends one Up down, and a
                                // later y = -0.3 sends the Up release.
                                if (y <= -0.5 && y < 0) {//上
                                    if (isPressed.get("DirectionUp") != 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, finalKUp, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionUp", 1);
                                    }
                                }
                                if (y >= -0.5 && y < 0) {//上
                                    if (isPressed.get("DirectionUp") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKUp, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionUp", 0);
                                    }
                                }
                                if (y >= 0.5 && y > 0) {//下
                                    if (isPressed.get("DirectionDown") != 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, finalKDown, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionDown", 1);
                                    }
                                }
                                if (y < 0.5 && y > 0) {//下
                                    if (isPressed.get("DirectionDown") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKDown, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionDown", 0);
                                    }
                                }
                                if (x <= -0.5 && x < 0) {//左
                                    if (isPressed.get("DirectionLeft") != 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, finalKLeft, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionLeft", 1);
                                    }
                                }
                                if (x >= -0.5 && x < 0) {//左
                                    if (isPressed.get("DirectionLeft") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKLeft, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionLeft", 0);
                                    }
                                }
                                if (x >= 0.5 && x > 0) {//右
                                    if (isPressed.get("DirectionRight") != 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_DOWN, finalKRight, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionRight", 1);
                                    }
                                }
                                if (x < 0.5 && x > 0) {//右
                                    if (isPressed.get("DirectionRight") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKRight, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionRight", 0);
                                    }
                                }
                                // When an axis reaches exactly 0, both of its directions are
                                // released. This covers a stick that snaps back to centre without
                                // passing through the release band.
                                if (y == 0) {
                                    if (isPressed.get("DirectionUp") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKUp, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionUp", 0);
                                    }
                                    if (isPressed.get("DirectionDown") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKDown, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionDown", 0);
                                    }
                                }
                                if (x == 0) {
                                    if (isPressed.get("DirectionRight") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKRight, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionRight", 0);
                                    }
                                    if (isPressed.get("DirectionLeft") == 1) {
                                        long timeStamp = SystemClock.uptimeMillis();
                                        KeyEvent Event = new KeyEvent(timeStamp, timeStamp, KeyEvent.ACTION_UP, finalKLeft, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(Event);
                                        isPressed.put("DirectionLeft", 0);
                                    }
                                }

                            }

                            @Override
                            public void onVibrator() {
                                // Haptics fire only when isShock is set.
                                // FLAG_IGNORE_GLOBAL_SETTING vibrates even when system haptic
                                // feedback is turned off.
                                if (isShock) {
                                    // 震动：
                                    virKey.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                                }
                            }


                        });
                        virKey.setX((int) (SWX * Globe.landscapeScaleWidht));
                        // The joystick is 135dp square. It is pushed 60px below its scaled y.
                        virKey.setY((int) (SWY * Globe.landscapeScaleHeight) + 60);
                        FrameLayout.LayoutParams dragViewlayoutParams = new FrameLayout.LayoutParams(size, size);
                        NetworkKeyboard.addView(virKey, dragViewlayoutParams);

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
