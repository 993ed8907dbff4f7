/*
 * Builds a Swing tree of MappingParam nodes from Castor XML schema declarations. addEltDeclNodes
 * and addComplexTypeNodes call each other recursively. A complex type is walked base type first,
 * then its particles (groups, element declarations, wildcards), then its attributes. Simple and
 * any types become leaf nodes, and abstract complex types expand into one node per extension type
 * found by the SchemaInspector. Before an element is added, its base name is checked against the
 * existing siblings and, together with its type, against every ancestor; this skips duplicates and
 * stops recursive schemas. Every node on the path up to the root must hold a MappingParam, because
 * the ancestor check casts each user object.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpm.utils.SchemaInspector;
import com.seldevia.bpm.utils.SchemaUtils;
import com.seldevia.bps.utils.NamespaceURIToPrefixCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.exolab.castor.xml.schema.AnyType;
import org.exolab.castor.xml.schema.AttributeDecl;
import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Facet;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.ModelGroup;
import org.exolab.castor.xml.schema.Particle;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.SimpleTypesFactory;
import org.exolab.castor.xml.schema.Union;
import org.exolab.castor.xml.schema.Wildcard;
import org.exolab.castor.xml.schema.XMLType;

public class SchemaJTreeHelper
{

	private SchemaInspector schemaInspector = null;
	/**
	 * One cache per helper instance, passed to every getFullName call, so all base names built by
	 * this helper draw their prefixes from the same cache.
	 */
	private NamespaceURIToPrefixCache nsURIToPrefix = null;
	
	public SchemaJTreeHelper(SchemaInspector schemaInspector)
	{
		this.schemaInspector = schemaInspector;
		nsURIToPrefix = new NamespaceURIToPrefixCache();
	}
	
	/**
	 * Adds the node for one element particle under parentNode and, for a complex type, recurses
	 * into its content. A null declaration throws. An element whose base name already appears
	 * among parentNode's children, or on an ancestor with the same type, adds nothing.
	 */
	public void addEltDeclNodes(DefaultMutableTreeNode parentNode, ElementDecl decl)
	{
		if(decl == null)
		{
			throw new RuntimeException("Element declaration is null for parentNode: " + parentNode.toString());
		}

		ElementDeclInfo eltDeclInfo = getEltDeclInfo(decl);
		
		if(eltDeclInfo.type == null)
		{
			// A declaration with no type falls back to a built-in type from the factory, so the
			// branches below always have a type to inspect.
			SimpleTypesFactory sf = new SimpleTypesFactory();
			eltDeclInfo.type = sf.getBuiltInType(sf.getBuiltInTypeName(1));
		}
		
		// The base name combines the name, the repeating flag, the namespace (only when qualified)
		// and the type. It serves as the node's identity in the duplicate and recursion checks.
		String baseName =
			SchemaUtils.getFullName(nsURIToPrefix, eltDeclInfo.name, true, ((eltDeclInfo.repeating)?true:false), ((eltDeclInfo.qualified)?eltDeclInfo.nsUri:null), eltDeclInfo.type, false);
		if(isElementDeclAlreadyInTree(parentNode, baseName, getXMLTypeNameWithNS(eltDeclInfo.type)))
			return;
		
		XMLType type = eltDeclInfo.type;
		if(type.isSimpleType())
		{
			java.util.List enumList = new ArrayList(); 
			// Enumeration values are gathered only for simple types derived by restriction; for
			// other simple types the list stays empty and no enum flag is set.
			if("restriction".equals(type.getDerivationMethod()))
			{
				Enumeration simpleTypeFacets = ((org.exolab.castor.xml.schema.SimpleType)type).getFacets();
				while(simpleTypeFacets.hasMoreElements())
				{
					Facet facet = (Facet)simpleTypeFacets.nextElement();
					if(Facet.ENUMERATION.equals(facet.getName()))
						enumList.add(facet.getValue());
				}
			}

			MappingParam childNodeValue = null;
			// A union is mapped as a string-typed node whatever its member types are.
			if(type instanceof Union)
			{
				childNodeValue = new MappingParam(eltDeclInfo.name, baseName, 2, "string", eltDeclInfo.repeating, true);
			}
			else if(isBaseTypeSupported(type))
			{
				int attributeType = SchemaUtils.getBasicType(type);
				childNodeValue = new MappingParam(eltDeclInfo.name,baseName, attributeType, getXMLTypeNameWithNS(type), eltDeclInfo.repeating, true);
			}			
			else
			{
				childNodeValue = new MappingParam(eltDeclInfo.name, baseName, -1, eltDeclInfo.repeating, false);
			}
			
			addChildJTreeNode(parentNode, childNodeValue);
			// Enum values are attached after the node is in the tree. The list is wrapped as
			// unmodifiable.
			if(enumList.size() > 0)
			{
				childNodeValue.setEnum(true);
				childNodeValue.setEnumVals(Collections.unmodifiableList(enumList));
			}
		}
		else if(type instanceof AnyType)
		{
			//Treating them as string
			addChildJTreeNode(parentNode,
				new MappingParam(eltDeclInfo.name,baseName, 2, "string", eltDeclInfo.repeating, true));
		}
		else
		{
			ComplexType complexType = (ComplexType)type;
			// An abstract type gets no node of its own. Each of its extension types gets a node
			// instead, so the method returns early.
			if(complexType.isAbstract())
			{
				addAbstractComplexTypes(eltDeclInfo, parentNode);
				return;
			}
			DefaultMutableTreeNode groupNode = null;
			// When the base is complex, the element gets an ordinary element node. When the base
			// is simple (simple content), the node is typed by that simple base and still acts as
			// the parent for the type's attributes.
			if(complexType.getBaseType() != null)
			{
				XMLType baseType = complexType.getBaseType();
				if(baseType.isComplexType())
				{
					groupNode = createElementNode(complexType, parentNode, eltDeclInfo.name, baseName, -1, eltDeclInfo.repeating);
				}
				else if(baseType.isSimpleType())
				{
					MappingParam childNodeValue = null;
					if(isBaseTypeSupported(baseType))
					{
						int attributeType = SchemaUtils.getBasicType(baseType);
						childNodeValue = new MappingParam(eltDeclInfo.name,baseName, attributeType, getXMLTypeNameWithNS(baseType), eltDeclInfo.repeating, true);						
					}
					else
					{
						childNodeValue = new MappingParam(eltDeclInfo.name,baseName, -1, eltDeclInfo.repeating, false);					
					}
					groupNode = addChildJTreeNode(parentNode, childNodeValue);
				}
			}

			if(groupNode == null)
			{
				groupNode = createElementNode(complexType, parentNode, eltDeclInfo.name, baseName, -1, eltDeclInfo.repeating);
			}
			// addComplexTypeNodes walks the base type first, so base members are added here too.
			// The sibling checks in addEltDeclNodes and isAttributeDeclAlreadyInTree keep
			// repeated members from being added twice.
			addComplexTypeNodes(groupNode, complexType);
		}
	}

	/**
	 * The type is first resolved to its base through SchemaUtils, so a derived simple type is
	 * judged by its base.
	 */
	private boolean isBaseTypeSupported(XMLType type)
	{
		return SchemaUtils.isBaseTypeSupported(SchemaUtils.getBaseType(type));
	}
	
	/**
	 * Repeating is read from the referencing declaration, where maxOccurs sits, before references
	 * are followed. Name, form, type and namespace come from the final referenced declaration. For
	 * example, ref to a global item with maxOccurs unbounded gives repeating true and the global
	 * item's name.
	 */
	private ElementDeclInfo getEltDeclInfo(ElementDecl decl)
	{
		ElementDeclInfo eltDeclInfo = new ElementDeclInfo();
		
		if(decl != null)
		{
			eltDeclInfo.repeating = isElementRepeating(decl);
			while(decl.isReference())
			{
				decl = decl.getReference();
			}
		}

		eltDeclInfo.name = decl.getName();
		eltDeclInfo.qualified = isQualified(decl);
		eltDeclInfo.type = decl.getType();
		eltDeclInfo.nsUri = decl.getSchema().getTargetNamespace();
		
		return eltDeclInfo;
	}

	/**
	 * Adds a node named after the complex type itself under parentNode, then fills that node with
	 * the type's members.
	 */
	public void addComplexTypeNodes(DefaultMutableTreeNode parentNode, ComplexType def, boolean isRoot)
	{
		String nodeName = def.getName();
		String baseName =
			SchemaUtils.getFullName(nsURIToPrefix, nodeName, true,false,def.getSchema().getTargetNamespace(), def, false);
		DefaultMutableTreeNode node =
			addChildJTreeNode(parentNode, new MappingParam(def.getName(), baseName, -1 , getXMLTypeNameWithNS(def), false, false));
		
		addComplexTypeNodes(node, def);
	}

	/**
	 * Order is base type chain first, then own particles, then attributes, so inherited members
	 * come before the type's own. A null type adds nothing. A particle that is neither a Group nor
	 * an ElementDecl throws.
	 */
	public void addComplexTypeNodes(DefaultMutableTreeNode groupNode, ComplexType complexType)
	{
		if(complexType == null)
			return;

		if(complexType.getBaseType() != null && complexType.getBaseType().isComplexType())
		{
			addComplexTypeNodes(groupNode, (ComplexType)complexType.getBaseType());
		}

		for(int i = 0 ; i < complexType.getParticleCount(); i++)
		{
			Particle particle = complexType.getParticle(i);
			if(particle instanceof Group)
			{
				addGroupElementNodes(particle, groupNode);
			}
			else if(particle instanceof ElementDecl)
			{
				addEltDeclNodes(groupNode, (ElementDecl)particle);
			}
			else
			{
				throw new RuntimeException("Case not yet handle");
			}
		}
		
		addComplexTypeAttributeNodes(complexType, groupNode);
	}

	/**
	 * The extension types come from the SchemaInspector by target namespace and name, and a null
	 * list throws. The abstract type's child count is added to each extension's count. For
	 * example, an abstract type with 1 attribute plus an extension whose first group holds 1
	 * particle gives 2, so a repeating element allows a condition.
	 */
	private void addAbstractComplexTypes(ElementDeclInfo eltDeclInfo, DefaultMutableTreeNode parentNode)
	{
		ComplexType abstractCompType = (ComplexType)eltDeclInfo.type;
		List extnTypes = schemaInspector.getExtensionTypes(abstractCompType.getSchema().getTargetNamespace(), abstractCompType.getName());
		if(extnTypes == null)
			throw new RuntimeException("Abstract types cannot be supported: Extensions missing");	
		
		int visualNodesBase = getChildrenCount(abstractCompType);
		
		for(int i = 0; i < extnTypes.size(); i++)
		{
			ComplexType cdef = (ComplexType)extnTypes.get(i);
			boolean abstractImplmentationType = SchemaUtils.isImplmentationOfAbstractType(cdef);

			String baseName =
				SchemaUtils.getFullName(nsURIToPrefix, eltDeclInfo.name, true, eltDeclInfo.repeating, ((eltDeclInfo.qualified)?eltDeclInfo.nsUri:null), cdef, abstractImplmentationType);
			if(isElementDeclAlreadyInTree(parentNode, baseName, getXMLTypeNameWithNS(cdef)))
				continue;
			MappingParam childNodeValue = new MappingParam(cdef.getName(), baseName, -1, getXMLTypeNameWithNS(cdef), eltDeclInfo.repeating, false);
						
			int visualNodes = visualNodesBase + getChildrenCount(cdef); 
			if(eltDeclInfo.repeating && visualNodes >= 2)
			{
				childNodeValue.setConditionAllowed(true);
			}
			
			DefaultMutableTreeNode newGroupNode = addChildJTreeNode(parentNode, childNodeValue);
			addComplexTypeNodes(newGroupNode, cdef);
		}
	}
	
	/**
	 * Each attribute becomes a child named with an "@" prefix. A missing simple type falls back to
	 * the same built-in type used for elements.
	 */
	private void addComplexTypeAttributeNodes(ComplexType complexType, DefaultMutableTreeNode groupNode)
	{
		Enumeration attributeDecls = complexType.getAttributeDecls();
		
		while(attributeDecls.hasMoreElements())
		{
			AttributeDecl attr = (AttributeDecl)attributeDecls.nextElement();
			// The name is read before the reference is followed, so the node shows the name given
			// on the referencing declaration.
			String name = attr.getName();
			
			while(attr.isReference())
			{
				attr = attr.getReference();
			}
			
			SimpleType simpleType = attr.getSimpleType();			
			if(simpleType == null)
			{
				SimpleTypesFactory sf = new SimpleTypesFactory();
				simpleType = sf.getBuiltInType(sf.getBuiltInTypeName(1));
			}
			
			String baseName = SchemaUtils.getFullName(nsURIToPrefix, name, false, false, ((isQualified(attr))?attr.getSchema().getTargetNamespace():null), simpleType, false);
			MappingParam childNodeValue = null;
			if(isBaseTypeSupported(simpleType))
			{
				int type = -1;
				try
				{
					type = SchemaUtils.getBasicType(simpleType);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					type = SchemaUtils.getBasicType(simpleType);					
				}
				
				childNodeValue = new MappingParam("@"+name, baseName, type, false, true);
			}
			else
			{
				childNodeValue = new MappingParam("@"+name, baseName, -1, false, false);				
			}
			
			if(!isAttributeDeclAlreadyInTree(groupNode, childNodeValue))
			{
				addChildJTreeNode(groupNode, childNodeValue);
			}
		}
	}
	
	/**
	 * Looks only at the direct children of groupNode and compares their user objects by equals.
	 */
	private boolean isAttributeDeclAlreadyInTree(DefaultMutableTreeNode groupNode,
			MappingParam childNodeValue)
	{
		for(int i = 0; i < groupNode.getChildCount(); i++)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)groupNode.getChildAt(i);
			if(childNode.getUserObject().equals(childNodeValue))
				return true;
		}
		return false;
	}

	/**
	 * A model group with no particles is replaced by the group it references. Nested groups are
	 * flattened into the same groupNode, so sequences and choices get no node of their own. A
	 * wildcard becomes an "any" node, and any other particle kind throws.
	 */
	private void addGroupElementNodes(Particle particle, DefaultMutableTreeNode groupNode)
	{
		Group g = (Group)particle;
		if(g.getParticleCount() == 0 && g instanceof ModelGroup)
		{
			g = (Group)((ModelGroup)g).getReference();
		}
		for(int i = 0; i < g.getParticleCount(); i++)
		{
			Particle p = g.getParticle(i);
			if(p instanceof Group)
			{
				addGroupElementNodes(p, groupNode);
			}
			else if(p instanceof ElementDecl)
			{
				addEltDeclNodes(groupNode, (ElementDecl)p);
			}
			else if(p instanceof Wildcard)
			{
				//Add a new MappingParam for the Children in order to show that any children occurences would be allowed.
				Wildcard wildCard = (Wildcard)p;
				// A maxOccurs of -1, as for elements, counts as repeating.
				addChildJTreeNode(groupNode, new MappingParam("any", "any", -1, (wildCard.getMaxOccurs() > 1 || wildCard.getMaxOccurs() == -1)?true:false, false));
			}
			else
			{
				throw new RuntimeException("Particle type not supported: " +p.getClass().getName());
			}
		}
	}

	private DefaultMutableTreeNode addChildJTreeNode(DefaultMutableTreeNode parentNode, Object childNodeValue)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(childNodeValue);
		node.setUserObject(childNodeValue);
		parentNode.add(node);
		return node;
	}
	
	private boolean isQualified(ElementDecl element)
	{
		// An explicit form wins. Otherwise, a global element declaration of its schema counts
		// as qualified, then elementFormDefault applies, and the default is unqualified.
		if (element.getForm() != null)
		{
			return element.getForm().isQualified();
		}
		else if(element.getSchema().getElementDecl(element.getName()) == element)
		{
			return true;
		}
		else if (element.getSchema().getElementFormDefault() != null)
		{
			return element.getSchema().getElementFormDefault().isQualified();
		}

		return false;
	}
	
	/**
	 * Checks an explicit form first, then attributeFormDefault, and is otherwise unqualified.
	 * Unlike elements, a global declaration is not treated as qualified.
	 */
	private boolean isQualified(AttributeDecl element)
	{
		if (element.getForm() != null)
		{
			return element.getForm().isQualified();
		}
		else if (element.getSchema().getAttributeFormDefault() != null)
		{
			return element.getSchema().getAttributeFormDefault().isQualified();
		}

		return false;
	}
	
	private boolean isElementRepeating(ElementDecl element)
	{
		// For example, maxOccurs 1 gives false, while 3 or -1 gives true.
		return (element.getMaxOccurs() > 1 || element.getMaxOccurs() == -1)?true:false;
	}

	/**
	 * A condition is allowed only when the element repeats and its type has at least two children
	 * by getChildrenCount.
	 */
	private DefaultMutableTreeNode createElementNode(ComplexType complexType, DefaultMutableTreeNode subTypeNode, String eltDeclName, String subTypeName, int attributeType, boolean isSubTypeRepeating)
	{
		MappingParam childNodeValue =
			new MappingParam(eltDeclName, subTypeName, attributeType, getXMLTypeNameWithNS(complexType), isSubTypeRepeating, false);
		
		if(isSubTypeRepeating && containsTwoOrMoreChildren(complexType))
		{
			childNodeValue.setConditionAllowed(true);
		}
		
		return addChildJTreeNode(subTypeNode, childNodeValue);
	}

	private boolean containsTwoOrMoreChildren(ComplexType type)
	{
		if(getChildrenCount(type) >= 2)
			return true;
		else
			return false;
	}

	/**
	 * Counts the particles of the first particle only when it is a group, plus every attribute.
	 * Base type members are not counted, and a nested group counts as one. For example, a sequence
	 * of 3 elements plus 2 attributes gives 5.
	 */
	private int getChildrenCount(ComplexType type)
	{
		int childrenCount = 0;
		
		if(type.getParticleCount() > 0)
		{
			Particle p = type.getParticle(0);
			if(p instanceof Group)
			{
				childrenCount = ((Group)p).getParticleCount();
			}
		}
		
		Enumeration attrs = type.getAttributeDecls();
		while(attrs.hasMoreElements())
		{
			AttributeDecl attribute = (AttributeDecl)attrs.nextElement();
			childrenCount++;
		}
		
		return childrenCount;
	}

	//Check for loops in the Schema
	private boolean isElementDeclAlreadyInTree(DefaultMutableTreeNode parentNode, String baseName, String complexTypeWithNS)
	{
		// The ancestor check compares base name and type, while the sibling check compares base
		// name only.
		if(isElementDeclInParentNodes(parentNode, baseName, complexTypeWithNS) || isElementDeclInChildNodes(parentNode, baseName))
			return true;
		
		return false;
	}
	
	//Handle Parent- Self Recursion (usually happens in the case of abstract types like:
	// <Control class="Integer">Text</Control>
	// ..where Integer extends Control in a recursive manner)
	private boolean isElementDeclInParentNodes(DefaultMutableTreeNode parentNode, String baseName, String complexTypeWithNS)
	{
		// Walks from parentNode itself up to the root. On a matching base name: if exactly one of
		// the two types is null, the whole search returns false; if both types are null or the
		// strings are equal, it returns true; if both are non-null and differ, it keeps climbing.
		DefaultMutableTreeNode currNode = parentNode;
		while(currNode != null)
		{
			String parentBaseName = ((MappingParam)currNode.getUserObject()).getBaseName();
			String parentTypeWithNS = ((MappingParam)currNode.getUserObject()).getTypeName();//type name with namespace
			
			if(parentBaseName.equals(baseName))
			{
				if((parentTypeWithNS == null && complexTypeWithNS !=null) || (parentTypeWithNS != null && complexTypeWithNS == null) )
				{
					return false;
				}
				if(parentTypeWithNS == complexTypeWithNS || parentTypeWithNS.equals(complexTypeWithNS))
				{
					return true;
				}
			}
			
			currNode = (DefaultMutableTreeNode)currNode.getParent();
		}
		
		return false;
	}
	
	private boolean isElementDeclInChildNodes(DefaultMutableTreeNode parentNode, String baseName)
	{
		String superSubTypeRelation = null;
		
		int len = parentNode.getChildCount();
		
		for(int i = 0; i < len; i++)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);			
			if(baseName.equals(((MappingParam)childNode.getUserObject()).getBaseName()))
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Produces "{uri}name", or just the name when the schema or namespace is absent. An anonymous
	 * type yields null, which the ancestor check treats as a distinct case.
	 */
	private String getXMLTypeNameWithNS(XMLType xmlType)
	{
		String name = xmlType.getName();

		Schema schema = xmlType.getSchema();
		String nsURI = (schema != null)?schema.getTargetNamespace():null;
		StringBuilder buff = new StringBuilder();
		if(name != null)
		{
			if(nsURI != null)
			{
				buff.append("{");
				buff.append(nsURI);
				buff.append("}");
			}
			buff.append(name);
		}
		name = (buff.length() != 0)?buff.toString():null;
		return name;		
	}
}
