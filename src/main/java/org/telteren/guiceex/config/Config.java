/*
 * Turns a guiceex XML resource into an ordered list of binders. configure loads the resource
 * through the context class loader and checks that the root is <guiceex>. It then maps each
 * child's tag to a binder class through ELEMENTS, instantiates that class and copies the element's
 * attributes onto it with setProperties. <entry> children become Entry objects the same way, but
 * only under a ToBinder.
 */
package org.telteren.guiceex.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.telteren.guiceex.binder.AnnotationBinder;
import org.telteren.guiceex.binder.BindBinder;
import org.telteren.guiceex.binder.GuiceexBinder;
import org.telteren.guiceex.binder.NameBinder;
import org.telteren.guiceex.binder.ToBinder;
import org.telteren.guiceex.exception.ConfigurationException;
import org.telteren.guiceex.util.ClassUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The binders read from a guiceex-cfg.xml file: each child element of &lt;guiceex&gt; is one
 * binder, and its attributes set the binder's properties of the same name.
 */
public class Config {
    private static final Log log = LogFactory.getLog(Config.class);

    /**
     * Maps each tag to its binder class. A tag missing from this map makes configure throw
     * ConfigurationException; it is never skipped.
     */
    private static final Map<String, Class<? extends GuiceexBinder>> ELEMENTS = new HashMap<String, Class<? extends GuiceexBinder>>();
    static{
        ELEMENTS.put("bind", BindBinder.class);
        ELEMENTS.put("to", ToBinder.class);
        ELEMENTS.put("annotation", AnnotationBinder.class);
        ELEMENTS.put("name", NameBinder.class);
    }

    private final List<GuiceexBinder> binders = new ArrayList<GuiceexBinder>();

    private Config(){}

    /**
     * Reads a config file from the classpath.
     * @param resource the classpath location of the file
     * @return the config, or null when there is no such resource
     * @throws ConfigurationException when the file does not parse or holds an unknown element
     */
    public static Config configure(String resource) throws ConfigurationException {
        // A missing resource is not an error here: configure returns null and leaves the choice to
        // the caller.
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
        if(in == null){
            return null;
        }
        Element root;
        try{
            // The inner finally closes the stream even when parsing fails. A parse failure, a
            // parser-setup failure or a close failure is wrapped in a ConfigurationException that
            // names the resource.
            try{
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            }finally{
                in.close();
            }
        }catch(Exception e){
            throw new ConfigurationException("cannot parse [" + resource + "]", e);
        }
        if(!"guiceex".equals(root.getTagName())){
            throw new ConfigurationException("unknown element <" + root.getTagName() + "> in [" + resource + "]");
        }
        Config config = new Config();
        for(Element element : children(root)){
            Class<? extends GuiceexBinder> clazz = ELEMENTS.get(element.getTagName());
            if(clazz == null){
                throw new ConfigurationException("unknown element <" + element.getTagName() + "> in [" + resource + "]");
            }
            GuiceexBinder binder = ClassUtils.newInstance(clazz);
            setProperties(binder, element);
            for(Element child : children(element)){
                // Only a ToBinder may have children, and only <entry> ones. For example, an
                // <entry> under <bind> or a <value> under <to> both throw.
                if(!"entry".equals(child.getTagName()) || !(binder instanceof ToBinder)){
                    throw new ConfigurationException("unknown element <" + child.getTagName() + "> in [" + resource + "]");
                }
                Entry entry = new Entry();
                setProperties(entry, child);
                ((ToBinder)binder).getEntries().add(entry);
            }
            if(log.isDebugEnabled()){
                log.debug("read <" + element.getTagName() + "> from [" + resource + "]");
            }
            config.binders.add(binder);
        }
        return config;
    }

    /**
     * @return the binders in file order
     */
    public List<GuiceexBinder> getBinders() {
        return binders;
    }

    /**
     * Keeps element nodes only and drops the whitespace text and comments between tags, so the
     * file's indentation never counts as an unknown element.
     */
    private static List<Element> children(Element parent){
        List<Element> elements = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for(int i = 0; i < nodes.getLength(); i++){
            if(nodes.item(i).getNodeType() == Node.ELEMENT_NODE){
                elements.add((Element)nodes.item(i));
            }
        }
        return elements;
    }

    /**
     * Calls the String setter named after each attribute.
     */
    private static void setProperties(Object target, Element element){
        NamedNodeMap attributes = element.getAttributes();
        for(int i = 0; i < attributes.getLength(); i++){
            String name = attributes.item(i).getNodeName();
            // Derives a bean-style setter from the attribute name, e.g. annotationType gives
            // setAnnotationType. The setter must take one String; a missing setter, or one that
            // throws, becomes a ConfigurationException.
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            try{
                target.getClass().getMethod(setter, String.class).invoke(target, attributes.item(i).getNodeValue());
            }catch(Exception e){
                throw new ConfigurationException("cannot set attribute [" + name + "] of <" + element.getTagName() + ">", e);
            }
        }
    }
}
