/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Parser and evaluator of the DQL subset:
 * <pre>
 * SELECT [DISTINCT | ALL] attr {, attr} FROM type [WHERE cond] [ORDER BY attr|n {, ...}]
 * cond:    cond OR cond | cond AND cond | NOT cond | ( cond ) | FOLDER('path' [, DESCEND])
 *          | [ANY] value op value            op: = &lt;&gt;
 * value:   attr | 'text' | integer | TRUE | FALSE | USER | SUBSTR(value, start [, length])
 *          | (SELECT ...)  (scalar sub-query)
 * </pre>
 * FROM covers the subtypes; of versioned objects only current versions are seen; dm_type, dmi_type_info
 * and dmi_dd_type_info rows come from the type definitions. A repeating attribute in a condition needs
 * ANY. A selected repeating attribute gives one row per object carrying every value, or with ALL one row
 * per value.
 */
public class Dql
{
    /** Condition on a record. */
    private interface Cond
    {
        boolean test(Rec r) throws DfException;
    }

    /** Value(s) computed from a record. */
    private interface Expr
    {
        List<Object> eval(Rec r) throws DfException;
    }

    /** A parsed SELECT. */
    private class Select
    {
        boolean m_distinct;
        boolean m_all;
        ArrayList<String> m_cols = new ArrayList<String>();
        String m_type;
        Cond m_where;
        ArrayList<String> m_order = new ArrayList<String>();

        ArrayList<Rec> rows() throws DfException
        {
            ArrayList<Rec> source = new ArrayList<Rec>();
            if (Arrays.asList("dm_type", "dmi_type_info", "dmi_dd_type_info").contains(m_type))
            {
                for (DocType t : m_db.types())
                {
                    source.add(m_db.typeRec(t, m_type));
                }
            }
            else
            {
                source = m_db.objects(m_type);
            }
            ArrayList<Rec[]> rows = new ArrayList<Rec[]>();
            HashSet<String> seen = new HashSet<String>();
            for (Rec r : source)
            {
                if (m_where != null && !m_where.test(r))
                {
                    continue;
                }
                int n = 1;
                for (String c : m_cols)
                {
                    n = m_all ? Math.max(n, r.val(c).m_v.size()) : n;
                }
                for (int k = 0; k < n; k++)
                {
                    Rec row = new Rec(r.m_type);
                    StringBuilder key = new StringBuilder();
                    for (String c : m_cols)
                    {
                        Rec.Val v = r.val(c);
                        Rec.Val o = row.define(c, v.m_dt, v.m_rep && !m_all, null);
                        o.m_v.clear();
                        if (!v.m_rep || !m_all)
                        {
                            o.m_v.addAll(v.m_v);
                        }
                        else
                        {
                            o.m_v.add(k < v.m_v.size() ? v.m_v.get(k) : Rec.defaultValue(v.m_dt));
                        }
                        key.append(o.m_v).append('\u0001');
                    }
                    if (!m_distinct || seen.add(key.toString()))
                    {
                        rows.add(new Rec[] {row, r});
                    }
                }
            }
            if (!m_order.isEmpty())
            {
                final ArrayList<String> order = m_order;
                Collections.sort(rows, (a, b) -> {
                    for (String o : order)
                    {
                        int k = m_cols.contains(o) ? 0 : 1;
                        int c = compare(a[k].get(o), b[k].get(o), true);
                        if (c != 0)
                        {
                            return c;
                        }
                    }
                    return 0;
                });
            }
            ArrayList<Rec> result = new ArrayList<Rec>();
            for (Rec[] row : rows)
            {
                result.add(row[0]);
            }
            return result;
        }
    }

    private final SessionImpl m_session;
    private final Docbase m_db;
    private final String m_text;
    private final ArrayList<String> m_tok = new ArrayList<String>();
    private int m_pos;

    private Dql(SessionImpl session, String text) throws DfException
    {
        m_session = session;
        m_db = session.db();
        m_text = text;
        tokenize(text == null ? "" : text);
    }

    /**
     * Runs a query.
     *
     * @return the result rows
     */
    public static ArrayList<Rec> run(SessionImpl session, String dql) throws DfException
    {
        Dql q = new Dql(session, dql);
        Select s = q.select();
        if (q.m_pos < q.m_tok.size())
        {
            throw q.error();
        }
        return s.rows();
    }

    // ------------------------------------------------------------------ tokens

    /** Splits into words, numbers, 'strings' (kept with their leading quote) and operators. */
    private void tokenize(String s) throws DfException
    {
        int i = 0;
        while (i < s.length())
        {
            char c = s.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c))
            {
                i++;
                continue;
            }
            if (c == '\'')
            {
                StringBuilder b = new StringBuilder("'");
                for (;; j++)
                {
                    if (j >= s.length())
                    {
                        throw new DfException("[DM_QUERY_E_SYNTAX] Unterminated string in: " + s);
                    }
                    if (s.charAt(j) == '\'' && (j + 1 >= s.length() || s.charAt(j + 1) != '\''))
                    {
                        break;
                    }
                    b.append(s.charAt(j));
                    j += s.charAt(j) == '\'' ? 1 : 0;
                }
                m_tok.add(b.toString());
                i = j + 1;
                continue;
            }
            if (Character.isLetterOrDigit(c) || c == '_' || (c == '-' && j < s.length() && Character.isDigit(s.charAt(j))))
            {
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || "_.".indexOf(s.charAt(j)) >= 0))
                {
                    j++;
                }
            }
            else if (j < s.length() && s.startsWith("<>", i))
            {
                j++;
            }
            else if ("(),=".indexOf(c) < 0)
            {
                throw new DfException("[DM_QUERY_E_SYNTAX] Unexpected character '" + c + "' in: " + s);
            }
            m_tok.add(s.substring(i, j));
            i = j;
        }
    }

    private DfException error()
    {
        return new DfException("[DM_QUERY_E_SYNTAX] DQL syntax error near '"
            + (m_pos < m_tok.size() ? m_tok.get(m_pos) : "end of query") + "' in: " + m_text);
    }

    private String peek(int ahead)
    {
        return m_pos + ahead < m_tok.size() ? m_tok.get(m_pos + ahead) : "";
    }

    private boolean accept(String word)
    {
        if (peek(0).equalsIgnoreCase(word))
        {
            m_pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws DfException
    {
        if (!accept(word))
        {
            throw error();
        }
    }

    private String next() throws DfException
    {
        if (m_pos >= m_tok.size())
        {
            throw error();
        }
        return m_tok.get(m_pos++);
    }

    private String name() throws DfException
    {
        String t = next();
        if (!t.matches("[A-Za-z_][A-Za-z0-9_.]*"))
        {
            m_pos--;
            throw error();
        }
        return t.toLowerCase();
    }

    private String text() throws DfException
    {
        String t = next();
        if (!t.startsWith("'"))
        {
            m_pos--;
            throw error();
        }
        return t.substring(1);
    }

    // ------------------------------------------------------------------ grammar

    private Select select() throws DfException
    {
        Select s = new Select();
        expect("select");
        s.m_distinct = accept("distinct");
        s.m_all = !s.m_distinct && accept("all");
        do
        {
            s.m_cols.add(name());
        }
        while (accept(","));
        expect("from");
        s.m_type = m_db.type(name()).m_name;
        for (String c : s.m_cols)
        {
            attr(s.m_type, c);
        }
        Select outer = m_select;
        m_select = s;
        if (accept("where"))
        {
            s.m_where = or();
        }
        if (accept("order"))
        {
            expect("by");
            do
            {
                String t = next();
                String col = t.matches("\\d+") && Integer.parseInt(t) >= 1 && Integer.parseInt(t) <= s.m_cols.size()
                    ? s.m_cols.get(Integer.parseInt(t) - 1) : t.toLowerCase();
                if (attr(s.m_type, col).m_rep && !s.m_cols.contains(col))
                {
                    throw new DfException("[DM_QUERY_E_REPEATING] Cannot order by the repeating attribute " + col);
                }
                s.m_order.add(col);
            }
            while (accept(","));
        }
        m_select = outer;
        return s;
    }

    /** The SELECT whose conditions are being parsed. */
    private Select m_select;

    /** @return the attribute definition, DfException if the type has no such attribute */
    private DocType.Attr attr(String type, String name) throws DfException
    {
        for (DocType.Attr a : m_db.attrs(type))
        {
            if (a.m_name.equals(name))
            {
                return a;
            }
        }
        throw new DfException("[DM_QUERY_E_NOT_ATTRIBUTE] '" + name + "' is not an attribute of type " + type);
    }

    private Cond or() throws DfException
    {
        Cond a = and();
        while (accept("or"))
        {
            Cond l = a;
            Cond r = and();
            a = x -> l.test(x) || r.test(x);
        }
        return a;
    }

    private Cond and() throws DfException
    {
        Cond a = not();
        while (accept("and"))
        {
            Cond l = a;
            Cond r = not();
            a = x -> l.test(x) && r.test(x);
        }
        return a;
    }

    private Cond not() throws DfException
    {
        if (accept("not"))
        {
            Cond c = not();
            return x -> !c.test(x);
        }
        if (peek(0).equals("(") && !peek(1).equalsIgnoreCase("select"))
        {
            next();
            Cond c = or();
            expect(")");
            return c;
        }
        if (accept("folder"))
        {
            expect("(");
            String path = text();
            boolean descend = accept(",") && name().equals("descend");
            expect(")");
            Rec f = m_db.folderByPath(path);
            if (f == null)
            {
                throw new DfException("[DM_QUERY_E_NO_FOLDER] Folder '" + path + "' in FOLDER() does not exist");
            }
            ArrayList<Object> paths = f.all("r_folder_path");
            return x -> {
                for (Object id : x.all("i_folder_id"))
                {
                    Rec p = m_db.get((String) id);
                    for (Object fp : p == null ? new ArrayList<Object>() : p.all("r_folder_path"))
                    {
                        for (Object q : paths)
                        {
                            if (fp.equals(q) || (descend && ((String) fp).startsWith(q + "/")))
                            {
                                return true;
                            }
                        }
                    }
                }
                return false;
            };
        }
        Expr left;
        if (accept("any"))
        {
            String a = name();
            if (!attr(m_select.m_type, a).m_rep)
            {
                throw new DfException("[DM_QUERY_E_ANY] ANY needs a repeating attribute, " + a + " is single");
            }
            left = x -> x.val(a).m_v;
        }
        else
        {
            left = value();
        }
        return predicate(left);
    }

    private Cond predicate(Expr left) throws DfException
    {
        String op = next();
        if (!op.equals("=") && !op.equals("<>"))
        {
            m_pos--;
            throw error();
        }
        Expr right = value();
        return x -> {
            Object r = right.eval(x).get(0);
            for (Object v : left.eval(x))
            {
                if (test(v, r, op))
                {
                    return true;
                }
            }
            return false;
        };
    }

    /** @return a single value: attribute, literal, USER, SUBSTR(...) or scalar sub-query */
    private Expr value() throws DfException
    {
        String t = next();
        if (t.startsWith("'"))
        {
            List<Object> v = Collections.singletonList(t.substring(1));
            return x -> v;
        }
        if (t.matches("-?\\d+"))
        {
            List<Object> v = Collections.singletonList(Integer.valueOf(t));
            return x -> v;
        }
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
        {
            List<Object> v = Collections.singletonList(Boolean.valueOf(t.equalsIgnoreCase("true")));
            return x -> v;
        }
        if (t.equalsIgnoreCase("user"))
        {
            List<Object> v = Collections.singletonList(m_session.user());
            return x -> v;
        }
        if (t.equalsIgnoreCase("substr") && accept("("))
        {
            Expr e = value();
            expect(",");
            int start = Integer.parseInt(number());
            int len = accept(",") ? Integer.parseInt(number()) : Integer.MAX_VALUE;
            expect(")");
            return x -> {
                String s = Rec.text(e.eval(x).get(0));
                int b = Math.min(Math.max(0, start - 1), s.length());
                return Collections.singletonList(s.substring(b, (int) Math.min(s.length(), (long) b + len)));
            };
        }
        if (t.equals("(") && peek(0).equalsIgnoreCase("select"))
        {
            Select sub = select();
            expect(")");
            if (sub.m_cols.size() != 1)
            {
                throw new DfException("[DM_QUERY_E_SUBQUERY] A sub-query must select one attribute");
            }
            Object[] cache = new Object[1];
            return x -> {
                if (cache[0] == null)
                {
                    ArrayList<Rec> rows = sub.rows();
                    if (rows.size() > 1)
                    {
                        throw new DfException("[DM_QUERY_E_SUBQUERY] The sub-query returned more than one row");
                    }
                    cache[0] = Collections.singletonList(rows.isEmpty() ? null : rows.get(0).get(sub.m_cols.get(0)));
                }
                @SuppressWarnings("unchecked")
                List<Object> v = (List<Object>) cache[0];
                return v;
            };
        }
        m_pos--;
        String a = name();
        if (attr(m_select.m_type, a).m_rep)
        {
            throw new DfException("[DM_QUERY_E_REPEATING] The repeating attribute " + a + " needs ANY");
        }
        return x -> Collections.singletonList(x.get(a));
    }

    private String number() throws DfException
    {
        String t = next();
        if (!t.matches("-?\\d+"))
        {
            m_pos--;
            throw error();
        }
        return t;
    }

    // ------------------------------------------------------------------ comparison

    private static boolean test(Object a, Object b, String op) throws DfException
    {
        if (a == null || b == null)
        {
            return false;
        }
        return (compare(a, b, false) == 0) == op.equals("=");
    }

    /**
     * Compares booleans as booleans, numbers as numbers, times as times, anything else as text.
     */
    private static int compare(Object a, Object b, boolean ignoreCase)
    {
        try
        {
            if (a instanceof Boolean || b instanceof Boolean)
            {
                return Boolean.compare((Boolean) Rec.convert(Rec.BOOL, a), (Boolean) Rec.convert(Rec.BOOL, b));
            }
            if (a instanceof Number || b instanceof Number)
            {
                return Double.compare((Double) Rec.convert(Rec.DBL, a), (Double) Rec.convert(Rec.DBL, b));
            }
            if (a instanceof Date || b instanceof Date)
            {
                return ((Date) Rec.convert(Rec.TIME, a)).compareTo((Date) Rec.convert(Rec.TIME, b));
            }
        }
        catch (DfException | RuntimeException e)
        {
            // not comparable as such: compared as text below
        }
        String x = Rec.text(a);
        String y = Rec.text(b);
        int c = ignoreCase ? x.compareToIgnoreCase(y) : 0;
        return c != 0 ? c : x.compareTo(y);
    }
}
