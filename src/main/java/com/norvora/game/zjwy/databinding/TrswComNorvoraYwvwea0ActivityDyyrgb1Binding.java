/*
 * Builds a typed view binding for one layout: a LinearLayout root holding a TextView with id
 * tv_text. The inflate overloads hand the inflated root to bind, which looks up tv_text and casts
 * the root. A root of another type fails that cast, and a missing tv_text makes bind throw with
 * the id's resource name in the message.
 */
package com.norvora.game.zjwy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvora.game.zjwy.R;

public final class TrswComNorvoraYwvwea0ActivityDyyrgb1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvText;

  private TrswComNorvoraYwvwea0ActivityDyyrgb1Binding(@NonNull LinearLayout rootView,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrswComNorvoraYwvwea0ActivityDyyrgb1Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrswComNorvoraYwvwea0ActivityDyyrgb1Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, not the parent, which is what
    // bind must receive; the optional attach happens afterwards.
    View root = inflater.inflate(R.layout.trsw_com_norvora_ywvwea0_activity_dyyrgb1, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrswComNorvoraYwvwea0ActivityDyyrgb1Binding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the error
    // path, where the id is turned into a readable resource name before the NullPointerException
    // is thrown.
    missingId: {
      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new TrswComNorvoraYwvwea0ActivityDyyrgb1Binding((LinearLayout) rootView, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
