// Stand-in for the component runtime's Image: an image view on the form.
package com.google.devtools.simple.runtime.components.android;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import java.io.IOException;
import java.io.InputStream;

public class Image {
  private final Form form;
  final ImageView view;

  public Image(Form form) {
    this.form = form;
    view = new ImageView(form);
    form.layout.addView(view);
  }

  /** A URI (content:, file:) is read through the content resolver, a plain name from the assets. */
  public void Picture(String path) throws IOException {
    try (InputStream in = path.contains(":")
        ? form.getContentResolver().openInputStream(Uri.parse(path)) : form.getAssets().open(path)) {
      view.setImageBitmap(BitmapFactory.decodeStream(in));
    }
  }

  public void Width(int width) {
    view.getLayoutParams().width = toLayoutSize(width);
    view.requestLayout();
  }

  public void Height(int height) {
    view.getLayoutParams().height = toLayoutSize(height);
    view.requestLayout();
  }

  /** -1 is automatic, -2 fills the parent, anything else is pixels. */
  private static int toLayoutSize(int size) {
    return size == -1 ? LayoutParams.WRAP_CONTENT : size == -2 ? LayoutParams.MATCH_PARENT : size;
  }
}
