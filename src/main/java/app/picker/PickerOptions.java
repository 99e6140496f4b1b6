package app.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * Mutable option bag whose public fields are read directly, so each default here applies unless a
 * caller overwrites it.
 */
public class PickerOptions {
    public Context context;
    public int layoutRes;

    public OnOptionsSelectListener optionSelectedListener;

    /**
     * Colors are ARGB ints with alpha 0xFF, so every default color is fully opaque.
     * OptionsPickerView reads the colours as: titleColor submit text, cancelColor cancel text,
     * submitColor title text, titleBgColor wheel background, bgColor title bar background. label is
     * the title text; title, cancelText and submitText are the labels of wheels 1 to 3; textSize is
     * the wheels' text size in sp.
     */
    public int titleColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int submitColor = 0xff000000;
    public int titleBgColor = 0xFFFFFFFF;
    public int bgColor = 0xFFF5F5F5;
    public int textSize = 18;

    public String title;
    public String cancelText;

    public String submitText;

    public int itemTextSize;
    public int textColorCenter = 0xff2A2A2A;
    public int dividerColor = 0xffD5D5D5;
    public int dividerType;
    public int lineSpacing;
    public int textColorOut = 0xFFA8A8A8;
    public String label;
    public boolean cyclic;
    public boolean centerLabel = false;
    public Typeface typeface = Typeface.MONOSPACE;
    public WheelView.DividerType gravity = WheelView.DividerType.FILL;
    public int visibleItemCount = 9;
    public ViewGroup contentContainer;
    public boolean dialogMode;
    public int dimColor;
    public int selectedOption1;
    public int selectedOption2;
    public int selectedOption3;

    /**
     * Only layoutRes depends on the argument; every other field keeps its declared default.
     */
    public PickerOptions(int type) {
        // type 1 uses the options layout, anything else the time layout
        if (type == 1) {
            layoutRes = R.layout.pickerview_options;
        } else {
            layoutRes = R.layout.pickerview_time;
        }
    }
}
