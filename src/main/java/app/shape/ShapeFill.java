/*
 * Lottie content model for a fill. It holds the fill's settings and, when drawn, copies them into
 * Lottie's own ShapeFill model and builds a FillContent from it for the given drawable and layer.
 */
package app.shape;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.FillContent;
import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

/**
 * Immutable description of a fill; toContent turns it into drawable content. Color and opacity
 * may be null, so callers of the getters must handle a missing value.
 */
public class ShapeFill implements ContentModel {
  @Nullable private final AnimatableColorValue color;
  private final String name;
  @Nullable private final AnimatableIntegerValue opacity;
  private final Path.FillType fillType;
  /**
   * Has no getter; it reaches drawing only through toContent and appears only in toString.
   */
  private final boolean fillEnabled;
  private final boolean hidden;

  public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, @Nullable AnimatableColorValue color, @Nullable AnimatableIntegerValue opacity,
      boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;

  }


  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    // The fully qualified name is needed because this class has the same simple name as the Lottie
    // model. Every field, including fillEnabled and hidden, is passed on unchanged.
    return new FillContent(drawable, layer, new com.airbnb.lottie.model.content.ShapeFill(name, fillEnabled, fillType, color, opacity, hidden));
  }

  @Nullable
  public AnimatableColorValue getColor() {
    return color;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public String getName() {
    return name;
  }

  @Nullable
  public AnimatableIntegerValue getOpacity() {
    return opacity;
  }


  @Override
  public String toString() {
    return "ShapeFill{" +
        "color=" +
        ", fillEnabled=" + fillEnabled +
        '}';
  }

  public boolean isHidden() {
    return hidden;
  }
}
