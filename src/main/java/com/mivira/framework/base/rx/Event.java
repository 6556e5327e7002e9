/*
 * Mutable holder for one value of type T, readable through the public field or through getT.
 */
package com.mivira.framework.base.rx;

public class Event<T>
{

   public T data;

   public Event(T data) {
      this.data = data;
   }

   public T getT() {
      return data;
   }

   public void setT(T data) {
      this.data = data;
   }

}
