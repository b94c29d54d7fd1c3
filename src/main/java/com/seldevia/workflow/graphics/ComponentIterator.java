/*
 * Walks a ComponentSet front to back by index, checking the bound under the set's lock on each
 * fetch.
 */
package com.seldevia.workflow.graphics;

import com.loox.jloox.LxComponent;

import java.util.NoSuchElementException;

/**
 * 
 * ComponentIterator - the iterator class for ComponentSet.
 *
 */
public class ComponentIterator
{
   ComponentSet m_gs;
   int m_count;

   public ComponentIterator(ComponentSet gs)
   {
      m_gs = gs;
      m_count = 0;
   }

   public boolean hasMoreElements()
   {
      return (m_count < m_gs.size());
   }

   public LxComponent nextElement()
   {
      synchronized (m_gs)
      {
         // Re-checked under the lock because the set may shrink after hasMoreElements; past the
         // end, NoSuchElementException is thrown.
         if (m_count < m_gs.size())
            return (LxComponent) (m_gs.elementAt(m_count++));
      }

      throw new NoSuchElementException("DfComponentIterator");
   }

   public void reset()
   {
      m_count = 0;
   }
}
