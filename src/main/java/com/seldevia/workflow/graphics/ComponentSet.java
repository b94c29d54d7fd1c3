/*
 * Keeps LxComponents in a Vector with head and tail insertion; add and addHead insert at index 0,
 * addTail appends, and each returns the new size. Iterators read it by index, and
 * toLxComponentArray copies it into an array.
 */
package com.seldevia.workflow.graphics;

import com.loox.jloox.LxComponent;

import java.util.Vector;

/**
 * 
 * ComponentSet - A wrapper class of LxComponent vector class
 * 
 */
public class ComponentSet extends Vector
{
   public ComponentSet()
   {
      super();
   }

   public ComponentSet(int initialCapacity, int capacityIncrement)
   {
      super(initialCapacity, capacityIncrement);
   }

   public ComponentSet(int initialCapacity)
   {
      super(initialCapacity);
   }

   public synchronized int add(LxComponent aGraphic)
   {
      // Index 0 makes add prepend, unlike Vector's own add(Object), which appends.
      insertElementAt(aGraphic, 0);
      return size();
   }

   public synchronized int addHead(LxComponent aGraphic)
   {
      return add(aGraphic);
   }

   /**
    * Inserting each element at the head while walking gs backwards keeps gs's order: with this [X]
    * and gs [A, B], B gives [B, X], then A gives [A, B, X].
    */
   public synchronized int addHead(ComponentSet gs)
   {
      ComponentReverseIterator it = gs.getReverseIterator();

      LxComponent g;

      while (it.hasMoreElements())
      {
         g = it.nextElement();
         add(g);
      }

      return size();
   }

   public synchronized int addHead(LxComponent[] graphics)
   {
      int count = graphics.length;

      // Same backwards walk as for a set, so the array's order is kept at the front.
      for (int i = count - 1; i >= 0; i--)
      {
         add(graphics[i]);
      }

      return size();
   }

   public synchronized int addTail(LxComponent aGraphic)
   {
      addElement(aGraphic);
      return size();
   }

   public synchronized int addTail(ComponentSet gs)
   {
      ComponentIterator it = gs.getIterator();
      LxComponent g;

      while (it.hasMoreElements())
      {
         g = it.nextElement();
         addTail(g);
      }

      return size();
   }

   public synchronized int addTail(LxComponent[] graphics)
   {
      int count = graphics.length;

      for (int i = 0; i < count; i++)
         addTail(graphics[i]);

      return size();
   }

   /**
    * Gets object at the specified index
    * 
    * @param index
    * @return LxComponent -- object at specified index (zero based).
    */
   public LxComponent getAt(int index)
   {
      return (LxComponent) elementAt(index);
   }

   public synchronized ComponentIterator getIterator()
   {
      return new ComponentIterator(this);
   }

   public synchronized ComponentReverseIterator getReverseIterator()
   {
      return new ComponentReverseIterator(this);
   }

   public LxComponent[] toLxComponentArray()
   {
      // An empty set yields null rather than an empty array.
      if (size() == 0)
         return null;

      ComponentSet cloneGs = new ComponentSet();

      // The copy is taken under this set's lock, so the array is filled from a snapshot whose size
      // matches it.
      synchronized (this)
      {
         cloneGs.addHead(this);
      }

      int i = 0;

      ComponentIterator it = cloneGs.getIterator();
      LxComponent[] ret = new LxComponent[cloneGs.size()];

      while (it.hasMoreElements())
      {
         ret[i++] = it.nextElement();
      }

      return ret;
   }
}
