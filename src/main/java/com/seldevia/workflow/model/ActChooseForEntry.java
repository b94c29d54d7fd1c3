/*
 * Serializable record of three public string fields, each null until assigned; no behavior.
 */
package com.seldevia.workflow.model;

import java.io.Serializable;

public class ActChooseForEntry implements Serializable
{
    public String m_actChooseName;
    public String m_actChooseBy;
    public String m_actChooseFor;
}
