package app.shape;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.a_2;

import app.anim.ColorValue;
import app.anim.OpacityValue;
import app.content.Content;
import app.content.FillContent;
import app.layer.Layer;

/**
 * Immutable description of a fill; createContent turns it into drawable content. Color and opacity
 * may be null, so callers of the getters must handle a missing value.
 */
public class ShapeFill implements ShapeContent {
  @Nullable private final ColorValue color;
  private final String name;
  @Nullable private final OpacityValue opacity;
  private final Path.FillType fillType;
  /**
   * Stored and printed by toString, but no getter exposes it.
   */
  private final boolean fillEnabled;
  private final boolean hidden;

  public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, @Nullable ColorValue color, @Nullable OpacityValue opacity,
      boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.color = color;
    this.opacity = opacity;
    this.hidden = hidden;

  }


  @Override
  public Content createContent(a_2 drawable, Layer layer) {
    return new FillContent(drawable, layer, this);
  }

  @Nullable
  public ColorValue getColor() {
    return color;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public String getName() {
    return name;
  }

  @Nullable
  public OpacityValue getOpacity() {
    return opacity;
  }


  @Override
  public String toString() {
    // The color value itself is never appended, only the "color=" label.
    return "ShapeFill{" +
        "color=" +
        ", fillEnabled=" + fillEnabled +
        '}';
  }

  public boolean isHidden() {
    return hidden;
  }
}
