/*
 * Stand-in for a printer, for machines that have none: a print service lookup
 * (registered in META-INF/services/javax.print.PrintServiceLookup) offering one
 * print service that writes the printed pages to a PostScript file, named by the
 * system property wfm.print.file (default: wfm-print.ps in the working directory).
 * The JDK's stream print service for application/postscript does the rendering.
 * Not part of the product.
 */
package standin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Offers the one PostScript file print service, as the default service too.
 */
public class PostScriptFilePrinter extends PrintServiceLookup
{
    private static final String MIME = "application/postscript";
    private static final DocFlavor FLAVOR = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
    private static final PrintService s_service = new FileService();

    /**
     * The attributes argument is ignored here, so the service is returned even for requests it
     * cannot meet, whereas the PrintServiceLookup contract filters by both flavor and attributes.
     */
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
    {
        if (flavor != null && !s_service.isDocFlavorSupported(flavor))
            return new PrintService[0];
        return new PrintService[] {s_service};
    }

    public PrintService[] getPrintServices()
    {
        return new PrintService[] {s_service};
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
    {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService()
    {
        return s_service;
    }

    /** A new stream print service writing PostScript to out. */
    static StreamPrintService streamService(OutputStream out)
    {
        return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(FLAVOR, MIME)[0].getPrintService(out);
    }

    /**
     * The service: answers as the JDK's PostScript stream service does; each job
     * opens the file and prints into it through a new stream service.
     */
    static class FileService implements PrintService
    {
        private final StreamPrintService m_formats = streamService(OutputStream.nullOutputStream());

        public String getName()
        {
            return "PostScript file (stand-in printer)";
        }

        public DocPrintJob createPrintJob()
        {
            final PrintService service = this;
            return new DocPrintJob()
            {
                public PrintService getPrintService()
                {
                    return service;
                }

                public PrintJobAttributeSet getAttributes()
                {
                    // Gives null, whereas the DocPrintJob contract returns the job's set of
                    // printing attributes.
                    return null;
                }

                // Listeners are dropped, so no print job events reach the caller, while a JDK
                // print job notifies its listeners of events such as job completion; the stream
                // job created in print gets no listeners either.
                public void addPrintJobListener(PrintJobListener listener) {}

                public void removePrintJobListener(PrintJobListener listener) {}

                public void addPrintJobAttributeListener(PrintJobAttributeListener listener,
                                                         PrintJobAttributeSet attributes) {}

                public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {}

                public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException
                {
                    String file = System.getProperty("wfm.print.file", "wfm-print.ps");
                    try (OutputStream out = new FileOutputStream(file))
                    {
                        streamService(out).createPrintJob().print(doc, attributes);
                    }
                    catch (IOException e)
                    {
                        throw new PrintException(e);
                    }
                }
            };
        }

        public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {}

        public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {}

        public PrintServiceAttributeSet getAttributes()
        {
            return m_formats.getAttributes();
        }

        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
        {
            return m_formats.getAttribute(category);
        }

        public DocFlavor[] getSupportedDocFlavors()
        {
            return m_formats.getSupportedDocFlavors();
        }

        public boolean isDocFlavorSupported(DocFlavor flavor)
        {
            return m_formats.isDocFlavorSupported(flavor);
        }

        public Class<?>[] getSupportedAttributeCategories()
        {
            return m_formats.getSupportedAttributeCategories();
        }

        public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
        {
            return m_formats.isAttributeCategorySupported(category);
        }

        public Object getDefaultAttributeValue(Class<? extends Attribute> category)
        {
            return m_formats.getDefaultAttributeValue(category);
        }

        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
                                                  AttributeSet attributes)
        {
            return m_formats.getSupportedAttributeValues(category, flavor, attributes);
        }

        public boolean isAttributeValueSupported(Attribute value, DocFlavor flavor, AttributeSet attributes)
        {
            return m_formats.isAttributeValueSupported(value, flavor, attributes);
        }

        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
        {
            return m_formats.getUnsupportedAttributes(flavor, attributes);
        }

        public ServiceUIFactory getServiceUIFactory()
        {
            return null;
        }
    }
}
