package app.glide.legacy;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * Configures Glide by registering components and applying builder options.
 */
@Deprecated
public interface LegacyGlideModule {

  /**
   * Registers components with Glide.
   *
   * @param context Any context.
   * @param glide The {@link Glide} instance to register components in.
   * @param registry The {@link Registry} to add components to.
   */
  void registerComponents(Context context, Glide glide,
      Registry registry);

  /**
   * Applies configuration options to the builder.
   *
   * @param context Any context.
   * @param builder A {@link GlideBuilder} to apply configuration parameters to.
   */
  void applyOptions(Context context, GlideBuilder builder);
}
