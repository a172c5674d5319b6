package app.shape;

import com.airbnb.lottie.a_2;

import java.util.Arrays;
import java.util.List;

import app.content.Content;
import app.content.GroupContent;
import app.layer.Layer;

/**
 * Immutable group of child shape descriptions. The item list is kept as passed, so later changes
 * to it by the caller show through getItems.
 */
public class ShapeGroup implements ShapeContent {
  private final String name;
  private final List<ShapeContent> items;

  private final boolean hidden;

  public ShapeGroup(String name, List<ShapeContent> items, boolean hidden) {
    this.name = name;
    this.items = items;
    this.hidden = hidden;
  }

  @Override
  public Content createContent(a_2 drawable, Layer layer) {
    return new GroupContent(drawable, layer, this);
  }

  public List<ShapeContent> getItems() {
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
    // Lists every child through its own toString, so printing a deep group prints the whole tree.
    return "ShapeGroup{" + "name='" + name + "' Shapes: " + Arrays.toString(items.toArray()) + '}';
  }
}
