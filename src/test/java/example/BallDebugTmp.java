package example;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import org.junit.Test;

import com.calvalio.gamecenter.floatball.GameFloatManager;
import com.calvalio.gamecenter.floatball.widget.GameFloatBallView;

/** Temporary (helper ball): prints the float ball's state after the README start; removed after. */
public class BallDebugTmp extends HostGame {
    static String ball() {
        GameFloatBallView b = GameFloatManager.getInstance().ballView;
        if (b == null) return "no ball";
        return "BALL view=" + b.viewWidth + "x" + b.viewHeight + " measured=" + b.getMeasuredWidth() + "x" + b.getMeasuredHeight()
                + " size=" + b.getWidth() + "x" + b.getHeight() + " parent=" + b.parentWidth + "x" + b.parentHeight + " state=" + b.state
                + " lp=" + b.getLayoutParams().width + "x" + b.getLayoutParams().height + " attached=" + b.isAttachedToWindow()
                + " t=" + android.os.SystemClock.uptimeMillis();
    }

    @Test
    public void debug() throws Exception {
        game = device.launch(GameActivity.class, new Intent());
        if (Boolean.getBoolean("noshow")) {
            com.base.commonlib.buvid.SPUtils.put(game.getApplication(), "game_float_show", false);
        }
        game.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> System.out.println("  layout: " + ball()));
        for (String step : System.getProperty("dsteps", "init agree tap:iv_gs_announcement_close login tap:cb_gsc_phone_terms tap:tv_gsc_tourist_login wait").split(" ")) {
            System.out.println("> " + step);
            run(step);
            device.settle(600);
            System.out.println("  after: " + ball() + " top=" + device.describeTop());
        }
    }
}
