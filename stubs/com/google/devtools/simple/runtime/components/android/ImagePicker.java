// Stand-in for the component runtime's ImagePicker: a button on the form that picks an image;
// AfterPicking follows each picked image.
package com.google.devtools.simple.runtime.components.android;

import android.app.Activity;
import android.content.Intent;
import com.google.devtools.simple.runtime.events.EventDispatcher;

public class ImagePicker extends Button {
  private String imagePath;

  public ImagePicker(Form form) {
    super(form);
  }

  @Override
  void click() {
    form.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), form.requestCodeFor(this));
  }

  void resultReturned(int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
      imagePath = data.getData().toString();
      EventDispatcher.dispatchEvent(this, "AfterPicking");
    }
  }

  public String ImagePath() {
    return imagePath;
  }
}
