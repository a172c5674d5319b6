package app.shape;

import com.airbnb.lottie.a_2;

import app.anim.ShapeValue;
import app.content.Content;
import app.content.PathContent;
import app.layer.Layer;

/**
 * Immutable description of a single path shape. The index is kept only for toString and is never
 * read elsewhere in this class.
 */
public class ShapePath implements ShapeContent {

  private final String name;
  private final int index;
  private final ShapeValue shapePath;
  private final boolean hidden;

  public ShapePath(String name, int index, ShapeValue shapePath, boolean hidden) {
    this.name = name;
    this.index = index;
    this.shapePath = shapePath;
    this.hidden = hidden;
  }

  @Override
  public Content createContent(a_2 drawable, Layer layer) {
    return new PathContent(drawable, layer, this);
  }

  public String getName() {
    return name;
  }

  public ShapeValue getShapePath() {
    return shapePath;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override
  public String toString() {
    return "ShapePath{" + "name=" + name + ", index=" + index + '}';
  }
}
