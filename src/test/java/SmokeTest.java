import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application = android.app.Application.class)
public class SmokeTest {
    public static class A extends AppCompatActivity {
        @Override protected void onCreate(Bundle b) {
            setTheme(com.valdalix.x2pro.R.style.AppTheme);
            super.onCreate(b);
            BottomNavigationView v = new BottomNavigationView(this);
            setContentView(v);
        }
    }
    @Test public void starts() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        assertNotNull(a);
        assertEquals("X2 Pro", a.getString(com.valdalix.x2pro.R.string.app_name));
    }
}
