/*
 * Checks the generated view bindings. Inflating each of the six layouts gives a binding whose
 * tvText field is the very view found by id tv_text in its root. bind on a layout without that
 * view throws a NullPointerException naming the missing id.
 */
package com.norvora.game.zjwy.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.norvora.game.zjwy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void eachBindingInflatesItsLayoutAndFindsTvText() throws Exception {
        ViewBinding[] bindings = {
                TrswComNorvoraYwvwea0ActivityDhtyua0Binding.inflate(inflater),
                TrswComNorvoraYwvwea0ActivityDyyrgb1Binding.inflate(inflater),
                TrswComNorvoraYwvwea0ActivityMmazcc2Binding.inflate(inflater),
                TrswComNorvoraYybmff5ActivityBfegvc2Binding.inflate(inflater),
                TrswComNorvoraYybmff5ActivityJpbogb1Binding.inflate(inflater),
                TrswComNorvoraYybmff5ActivityUmyooa0Binding.inflate(inflater)};
        for (ViewBinding binding : bindings) {
            // tvText is read by reflection because ViewBinding declares only getRoot; assertSame
            // requires the identical view object, not an equal one.
            assertSame(binding.getRoot().findViewById(R.id.tv_text), binding.getClass().getField("tvText").get(binding));
        }
    }

    @Test
    public void bindWithoutTvTextNamesTheMissingView() {
        LinearLayout empty = new LinearLayout(RuntimeEnvironment.getApplication());
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> TrswComNorvoraYybmff5ActivityUmyooa0Binding.bind(empty));
        // An empty LinearLayout has no children, so tv_text is not found, and the message gives
        // the id's full resource name.
        assertEquals("Missing required view with ID: com.norvora.game.zjwy:id/tv_text", e.getMessage());
    }
}
