package app.glide.legacy;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base class for registering components with Glide; does nothing by default.
 */
public abstract class ComponentRegistrar {

  /**
   * Empty by default, so subclasses override only what they need.
   */
  public void registerComponents(Context context, Glide glide,
                                 Registry registry) { }
}
