/*
 * Builds HorizontalProgressBarWithNumber from an attribute set and reads back the fields it
 * filled, checking that each styled attribute lands in its own field.
 */
package com.stone.jinduoduo.module.update;

import com.stone.jinduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ProgressBarTest {

    @Test
    public void attributesReadByIndexAndVisibilityHidesText() {
        // Each attribute gets a distinct value, 1 to 8 in declaration order, so a field filled
        // from the wrong attribute index shows up as a wrong number; px units keep the dimensions
        // unscaled.
        HorizontalProgressBarWithNumber bar = new HorizontalProgressBarWithNumber(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.progress_reached_bar_height, "1px")
                        .addAttribute(R.attr.progress_reached_color, "#ff000002")
                        .addAttribute(R.attr.progress_text_color, "#ff000003")
                        .addAttribute(R.attr.progress_text_offset, "4px")
                        .addAttribute(R.attr.progress_text_size, "5px")
                        .addAttribute(R.attr.progress_text_visibility, "invisible")
                        .addAttribute(R.attr.progress_unreached_bar_height, "7px")
                        .addAttribute(R.attr.progress_unreached_color, "#ff000008")
                        .build());
        assertArrayEquals(new int[]{1, 0xff000002, 0xff000003, 4, 5, 7, 0xff000008},
                new int[]{bar.reachedBarHeight, bar.reachedBarColor, bar.mTextColor, bar.textMargin, bar.textSize,
                        bar.unreachedBarHeight, bar.unreachedBarColor});
        // Visibility is the sixth slot and the only one not stored as a number: "invisible" turns
        // text drawing off.
        assertFalse(bar.drawText);
    }
}
