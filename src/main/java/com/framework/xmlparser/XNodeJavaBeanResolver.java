/*
 * Copies string values from a Properties map into bean fields. Each key is matched to a field by
 * name, ignoring case, hyphens and underscores. Key-to-field results are cached in one
 * synchronized map shared by all threads, keyed by class name plus key. Each class's field list is
 * cached per thread until clear runs. One instance is shared through getInstance.
 */
package com.framework.xmlparser;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class XNodeJavaBeanResolver {

	private static XNodeJavaBeanResolver instance = new XNodeJavaBeanResolver();

	/**
	 * Null results are stored too, and containsKey tells a cached miss from an unseen key, so a
	 * key without a field is searched only once.
	 */
	private Map<String, Field> xmlTagFieldMapper = Collections.synchronizedMap(new HashMap<String, Field>(50));

	private ThreadLocal<Map<Class, Field[]>> fieldsClassThreadLocalMap = new ThreadLocal<Map<Class, Field[]>>() {

		@Override
		protected Map<Class, Field[]> initialValue() {
			return new HashMap<Class, Field[]>();
		}
	};

	private XNodeJavaBeanResolver() {
	}

	public static XNodeJavaBeanResolver getInstance() {
		return instance;
	}

	public void populate(Properties properties, Object bean) {
		if (!TypeChecker.isEmpty(properties)) {
			for (Object key : properties.keySet()) {
				String propertyName = (String) key;
				Field field = getFieldByTagName(propertyName, bean.getClass());
				if (!TypeChecker.isNull(field)) {
					// The value is always a String; if field.set fails, setFieldValue only prints
					// the exception and the field keeps its value.
					setFieldValue(bean, field, properties, properties.getProperty(propertyName));
				}
			}
		}
	}

	public void setFieldValue(Object bean, Field field, Properties properties, Object propertyValue) {
		if (!field.isAccessible())
			field.setAccessible(true);

		try {
			field.set(bean, propertyValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Field getFieldByTagName(String propertyName, Class beanClass) {
		// Class com.a.Item with key user-name gives com.a.Item.user-name.
		String fieldKey = new StringBuilder(beanClass.getName()).append(".").append(propertyName).toString();
		if (!xmlTagFieldMapper.containsKey(fieldKey)) {
			xmlTagFieldMapper.put(fieldKey, _getFieldByTagName(propertyName, beanClass));
		}
		return xmlTagFieldMapper.get(fieldKey);
	}

	private Field _getFieldByTagName(String propertyName, Class beanClass) {
		// Both user_name and user-name become username, which then matches a field such as
		// userName case-insensitively. The first match wins, searching declared fields before
		// superclass fields.
		propertyName = ClassUtils.getFieldNameResolved(propertyName, true);
		return ClassUtils.getFieldByIngoreCaseFieldName(getAllFieldsByClass(beanClass), propertyName, true);
	}

	private Field[] getAllFieldsByClass(Class classObj) {
		if (!fieldsClassThreadLocalMap.get().containsKey(classObj)) {
			fieldsClassThreadLocalMap.get().put(classObj, ClassUtils.getAllFieldsAsClass(classObj));
		}
		return fieldsClassThreadLocalMap.get().get(classObj);
	}

	/**
	 * Drops only the calling thread's field lists; the shared key map is kept.
	 */
	public void clear() {
		fieldsClassThreadLocalMap.remove();
	}

}
