package com.briredor.choirplayer.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.briredor.choirplayers.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import java.io.FileOutputStream;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShotTest {
    void shot(int layout, String name) throws Exception {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(R.style.AppTheme);
        c.setup();
        c.get().setContentView(layout);
        View root = c.get().getWindow().getDecorView();
        if (layout == R.layout.fragment_performers) {
            int[] imgs = {R.drawable.choir_bass, R.drawable.choir_tenor, R.drawable.choir_alto, R.drawable.choir_soprano, R.drawable.band};
            int[] ids = {R.id.partVolumeImage0, R.id.partVolumeImage1, R.id.partVolumeImage2, R.id.partVolumeImage3, R.id.partVolumeImage4};
            for (int i = 0; i < 5; i++) ((android.widget.ImageView) root.findViewById(ids[i])).setImageResource(imgs[i]);
            ((android.widget.ImageView) root.findViewById(R.id.partStageImage0)).setImageResource(R.drawable.stage_bass);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/ui-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test public void shots() throws Exception {
        shot(R.layout.fragment_performers, "performers");
        shot(R.layout.activity_track_info, "trackinfo");
        shot(R.layout.list_item_library, "libraryrow");
    }
}
