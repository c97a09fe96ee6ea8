/*
 * Overlay for first-time guidance. It darkens the whole screen except a clear hole at the
 * rectangle given by "loc", writes one TIPS text under the hole and closes on any tap. The "flag"
 * extra is a numeric string that indexes TIPS.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.utils.Utils;

/**
 * 新手引导遮罩:"loc" 为高亮区域(左、上、右、下),"flag" 决定提示文字,点击任意处关闭。
 */
public class TipsActivity extends BaseActivity {

    /**
     * Indexed by the parsed "flag", from 0 to 3.
     */
    private static final String[] TIPS = {"点击这里设置语种和报价", "点击这里完善您的简历", "点击头像切换在线/离线状态", "点击报名,参与接单"};

    @Override
    public void finish(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] loc = getIntent().getIntArrayExtra("loc");
        int flag = Integer.parseInt(getIntent().getStringExtra("flag"));
        MaskView maskView = new MaskView(this, loc, TIPS[flag]);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(maskView);
    }

    private static class MaskView extends View {
        private final RectF rect;
        private final String tip;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, int[] loc, String tip) {
            super(context);
            // loc is read as left, top, right and bottom in pixels, so it must hold at least four
            // values.
            this.rect = new RectF(loc[0], loc[1], loc[2], loc[3]);
            this.tip = tip;
            paint.setTextSize(Utils.dip2px(16));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path mask = new Path();
            // With EVEN_ODD, the area inside both rectangles counts as outside the path, so the
            // highlight is left unpainted and the rest of the screen is masked.
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mask.addRect(rect, Path.Direction.CW);
            paint.setColor(0x99000000);
            canvas.drawPath(mask, paint);
            paint.setColor(Color.WHITE);
            // The text starts at the hole's left edge, but never less than 16dp from the screen
            // edge, and its baseline sits 30dp below the hole's bottom.
            canvas.drawText(tip, Math.max(rect.left, Utils.dip2px(16)), rect.bottom + Utils.dip2px(30), paint);
        }
    }
}
