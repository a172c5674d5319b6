/*
 * Single-method contract that turns a source value of type F into T.
 */
package app.json;

public interface Converter<F,T> {

  T convert(F src);

}
