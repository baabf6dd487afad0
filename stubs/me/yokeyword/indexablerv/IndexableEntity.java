/*
 * Stand-in for indexablerv's IndexableEntity: an item of an indexed list; the first letter of the
 * field it is indexed by names its group.
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();
}
