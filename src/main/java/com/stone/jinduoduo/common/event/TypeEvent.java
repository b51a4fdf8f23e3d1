/*
 * Immutable event that carries one non-null type string and compares by value: two instances are
 * equal exactly when their type strings are equal, and the hash is that string's hash.
 */
package com.stone.jinduoduo.common.event;

import kotlin.Metadata;

@Metadata
public final class TypeEvent extends BaseEvent {
  private final String type;
  
  public TypeEvent(String type) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(type, "type");
    this.type = type;
  }
  
  public final String getType() {
    return this.type;
  }
  
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof TypeEvent) {
        TypeEvent event = (TypeEvent)other;
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.type, event.type)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  public int hashCode() {
    String str = this.type;
    if (str != null) {
      return str.hashCode();
    }
    // The constructor rejects null, so this branch only keeps hashCode defined.
    return 0;
  }
  
  public String toString() {
    return "TypeEvent(type=" + this.type + ")";
  }
}
