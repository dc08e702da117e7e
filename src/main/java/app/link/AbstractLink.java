/*
 * Declares an empty abstract class with no fields or methods to inherit.
 */
package app.link;

public abstract class AbstractLink
{
}
