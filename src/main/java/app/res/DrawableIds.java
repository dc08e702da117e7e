package app.res;

/**
 * Resource id of the launcher icon.
 */
public final class DrawableIds {

  public static final int ic_launcher = 2131558416;

}
