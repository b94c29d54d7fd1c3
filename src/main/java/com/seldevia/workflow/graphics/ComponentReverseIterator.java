/*
 * Walks a ComponentSet from the last element to the first by index; the start index comes from the
 * size at construction and again on reset.
 */
package com.seldevia.workflow.graphics;

import com.loox.jloox.LxComponent;

import java.util.NoSuchElementException;

/**
 * 
 * ComponentReverseIterator - the reverse iterator class for ComponentSet.
 *
 */
public class ComponentReverseIterator
{
   ComponentSet m_gs;
   int m_count;

   public ComponentReverseIterator(ComponentSet gs)
   {
      m_gs = gs;
      m_count = m_gs.size() - 1;
   }

   public boolean hasMoreElements()
   {
      // For an empty set m_count starts at -1, so this is false at once.
      return (m_count >= 0) && (m_gs.size() > 0);
   }

   public LxComponent nextElement()
   {
      synchronized (m_gs)
      {
         if ((m_count >= 0) && (m_gs.size() > 0))
            return (LxComponent) (m_gs.elementAt(m_count--));
      }

      throw new NoSuchElementException("DfComponentReverseIterator");
   }

   public void reset()
   {
      m_count = m_gs.size() - 1;
   }
}
