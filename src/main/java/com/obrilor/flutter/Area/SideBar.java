/*
 * Draws a vertical strip of index letters and turns touches on it into letter selections. onDraw
 * splits the height evenly among the letters; dispatchTouchEvent maps the touch's y to the same
 * slot, highlights it, shows it in an optional TextView and tells the listener, then clears the
 * highlight on release.
 */
package com.obrilor.flutter.Area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obrilor.flutter.R;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

    /**
     * letters is static, so setData on any SideBar changes the letters every instance draws.
     */
    public static List<String> letters = new ArrayList<>();
    /**
     * Index of the highlighted letter, -1 when none; compared with the touched index so moving
     * within one slot fires only once.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Returning here also keeps the division below from dividing by zero.
        if(letters.size()==0){
            return;
        }
        // Integer division: a height of 530 with 26 letters gives 20 px slots, and the 10 px left
        // over stay empty at the bottom.
        int singleHeight = height / letters.size();// 获取每一个字母的高度
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(Color.parseColor("#137CFF"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(20);
            // 选中的状态
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
            // Baseline at the bottom of slot i, so with 20 px slots letter 0 sits at y 20.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters.get(i), xPos, yPos, paint);
            // Resetting clears the chosen letter's colour and fake bold before the next letter;
            // the loop re-applies the common settings each time.
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // y / height is float division: y 150 on a 600 px strip with 26 letters gives 6.5,
        // truncated to 6; a touch below the strip gives an index past the end, which the range
        // check rejects.
        final int letterIndex = (int) (y / getHeight() * letters.size());// 点击y坐标所占总高度的比例*letters数组的长度就等于点击letters中的个数.

        switch (action) {
            // Release clears the highlight and hides the text view but does not notify the
            // listener.
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // Every other action, including down, move and cancel, shows the pressed
                // background.
                setBackgroundResource(R.drawable.sidebar_background);
            // The listener fires only when the index changes and lies within letters.
            if (oldChoose != letterIndex) {
                if (letterIndex >= 0 && letterIndex < letters.size()) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters.get(letterIndex));
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letters.get(letterIndex));
                        mTextDialog.setVisibility(View.VISIBLE);
                    }

                    choose = letterIndex;
                    invalidate();
                }
            }

            break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 设置索引字母列表
     *
     * @param letter 字母列表，为null时不做处理
     */
    public void setData(List<String> letter) {
        // Only this instance is invalidated; other instances show the new letters when they next
        // redraw.
        if (letter != null) {
            letters = letter;
            invalidate();
        }
    }


    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
