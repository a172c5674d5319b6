/*
 * Lottie content model for a named group of other content models; toContent wraps the same list in
 * Lottie's ShapeGroup model and builds a ContentGroup that draws the items.
 */
package app.shape;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ContentGroup;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements ContentModel {
  private final String name;
  private final List<ContentModel> items;

  private final boolean hidden;

  public ShapeGroup(String name, List<ContentModel> items, boolean hidden) {
    this.name = name;
    // The list reference is stored as given, so getItems and the built group share it with the
    // caller, and later changes to it show through.
    this.items = items;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    return new ContentGroup(drawable, layer, new com.airbnb.lottie.model.content.ShapeGroup(name, items, hidden));
  }

  public List<ContentModel> getItems() {
    return items;
  }

  public String getName() {
    return name;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override
  public String toString() {
    return "ShapeGroup{" + "name='" + name + "' Shapes: " + Arrays.toString(items.toArray()) + '}';
  }
}
