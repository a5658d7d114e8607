/*
 * Empty abstract base type with no members, extended by MenuItem.
 */
package com.obdelio.Model;

public abstract class Model {
}
