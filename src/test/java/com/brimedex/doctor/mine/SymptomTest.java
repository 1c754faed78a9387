/*
 * Checks the symptom tag screen: it opens with ten tags, the add button appends one, each tag text
 * is "symptom" repeated one to five times, and tapping a tag removes only that one.
 */
package com.brimedex.doctor.mine;

import android.view.ViewGroup;
import android.widget.TextView;

import com.brimedex.doctor.AppTest;
import com.brimedex.doctor.R;
import com.brimedex.doctor.home.activity.SelectSymptomActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Symptom tags.
 */
public class SymptomTest extends AppTest {

    /**
     * Collects the tag texts in layout order, so comparing lists checks both content and order.
     */
    private static List<String> tags(ViewGroup layout) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            tags.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    @Test
    public void tenRandomTagsAddAddsOneAndTappingATagRemovesIt() {
        SelectSymptomActivity symptoms = start(SelectSymptomActivity.class);
        ViewGroup layout = symptoms.findViewById(R.id.tag_content);
        assertEquals(10, layout.getChildCount());
        click(symptoms.findViewById(R.id.btn_add));
        List<String> tags = tags(layout);
        assertEquals(11, tags.size());
        for (String tag : tags) {
            assertTrue(tag, tag.matches("(symptom){1,5}"));
        }
        // Removing index 2 from the expected list mirrors the tap on the third tag; the rest must
        // stay in the same order.
        click(layout.getChildAt(2));
        tags.remove(2);
        assertEquals(tags, tags(layout));
    }
}
