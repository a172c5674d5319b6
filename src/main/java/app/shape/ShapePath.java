/*
 * Lottie content model for one path shape; toContent copies its name, index, animatable path and
 * hidden flag into Lottie's ShapePath model and builds a ShapeContent that draws it.
 */
package app.shape;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ShapeContent;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * Immutable description of a single path shape. The index is only passed on, to toString and to
 * the Lottie model built by toContent.
 */
public class ShapePath implements ContentModel {

  private final String name;
  private final int index;
  private final AnimatableShapeValue shapePath;
  private final boolean hidden;

  public ShapePath(String name, int index, AnimatableShapeValue shapePath, boolean hidden) {
    this.name = name;
    this.index = index;
    this.shapePath = shapePath;
    this.hidden = hidden;
  }

  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    // The fully qualified name avoids a clash with this class, which has the same simple name as
    // the Lottie model it builds.
    return new ShapeContent(drawable, layer, new com.airbnb.lottie.model.content.ShapePath(name, index, shapePath, hidden));
  }

  public String getName() {
    return name;
  }

  public AnimatableShapeValue getShapePath() {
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
