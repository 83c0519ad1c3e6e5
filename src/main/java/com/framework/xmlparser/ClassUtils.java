package com.framework.xmlparser;

import com.zalmerix.util.StringHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class Utility Class.
 * @Package com.framework.xmlparser 
 */
public final class ClassUtils {

	public static final String ARRAY_SUFFIX = "[]";

	/**
	 * A per-thread cache of getAllFieldsAsClass results, keyed by class. Each thread fills its own
	 * map, so no locking is used, and entries are never removed.
	 */
	private static final ThreadLocal<Map<Class, Field[]>> THREADLOCALE_FIELDARRAYS_MAPPER = new ThreadLocal<Map<Class, Field[]>>() {
		@Override
		protected Map<Class, Field[]> initialValue() {
			return new HashMap<Class, Field[]>();
		}
	};

	/**
	 * Has annotation at class?
	 * @param clazz
	 * @param annotationClazz
	 * @return
	 */
	public static boolean hasAnnotationAtClass(Class clazz, Class annotationClazz) {
		return clazz.isAnnotationPresent(annotationClazz);
	}

	/**
	 * Has annotation at method?
	 * @param method
	 * @param annotationClazz
	 * @return
	 */
	public static boolean hasAnnotationAtMethod(Method method, Class annotationClazz) {
		// Only annotations declared on this method count; an override does not see one placed on
		// the method it overrides.
		return !TypeChecker.isNull(method.getAnnotation(annotationClazz));
	}

	/**
	 * Get field by ingore case field name
	 * @param clazz
	 * @param fieldName
	 * @return
	 */
	public static Field getFieldByIngoreCaseFieldName(Class clazz, String fieldName) {
		return getFieldByIngoreCaseFieldName(clazz, fieldName, false);
	}

	/**
	 * Gets field by ingore case field name.
	 * @param clazz the clazz object
	 * @param fieldName the field name
	 * @param ingoreUnderLine if true, ingore underline
	 * @return
	 */
	public static Field getFieldByIngoreCaseFieldName(Class clazz, String fieldName, boolean ingoreUnderLine) {
		// Both sides are resolved the same way: the requested name here and each field name in the
		// loop, before a case-insensitive compare.
		return getFieldByIngoreCaseFieldName(getAllThreadLocalFieldsAsClass(clazz), getFieldNameResolved(fieldName, ingoreUnderLine), ingoreUnderLine);
	}

	/**
	 * Gets field name resolved.
	 * @param fieldName the field name
	 * @param ingoreUnderLine if true, ingore underline.
	 * @return
	 */
	public static String getFieldNameResolved(String fieldName, boolean ingoreUnderLine) {
		// '-' is always passed to removeAll; '_' is only passed when ingoreUnderLine is true.
		fieldName = StringHelper.removeAll(fieldName, "-");
		if (ingoreUnderLine) {
			fieldName = StringHelper.removeAll(fieldName, "_");
		}
		return fieldName;
	}

	/**
	 * Get field by ingore case field name.
	 * @param fieldsArray
	 * @param fieldName
	 * @param ingoreUnderLine if true, ingore underline
	 * @return
	 */
	public static Field getFieldByIngoreCaseFieldName(Field[] fieldsArray, String fieldName, boolean ingoreUnderLine) {
		// The first match in array order wins. Subclass fields come before superclass fields, so a
		// subclass field shadows a parent field of the same name. Returns null when nothing
		// matches.
		for (Field field : fieldsArray) {
			if (getFieldNameResolved(field.getName(), ingoreUnderLine).equalsIgnoreCase(fieldName)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Get all thread local fields as class
	 * @param clazz
	 * @return
	 */
	public static Field[] getAllThreadLocalFieldsAsClass(Class clazz) {
		// The returned array is the cached one, so changing it changes later lookups on this
		// thread.
		if (!THREADLOCALE_FIELDARRAYS_MAPPER.get().containsKey(clazz)) {
			THREADLOCALE_FIELDARRAYS_MAPPER.get().put(clazz, getAllFieldsAsClass(clazz));
		}
		return THREADLOCALE_FIELDARRAYS_MAPPER.get().get(clazz);
	}

	/**
	 * Get fields by annotation.
	 * @param clazz
	 * @param annotationClazz
	 * @return
	 */
	public static Field[] getFieldsByAnnotation(Class clazz, Class annotationClazz) {
		// Unlike the name lookups, the annotation scans below read fields uncached on every call.
		Field[] allFields = getAllFieldsAsClass(clazz);
		List<Field> allAnnotationFields = new ArrayList<Field>(allFields.length);
		for (Field field : allFields) {
			if (!TypeChecker.isNull(field.getAnnotation(annotationClazz))) {
				allAnnotationFields.add(field);
			}
		}
		return allAnnotationFields.toArray(new Field[allAnnotationFields.size()]);
	}

	/**
	 * Get field by annotation.
	 * @param clazz
	 * @param annotationClazz
	 * @return
	 */
	public static Field getFieldByAnnotation(Class clazz, Class annotationClazz) {
		Field[] allFields = getAllFieldsAsClass(clazz);
		for (Field field : allFields) {
			if (!TypeChecker.isNull(field.getAnnotation(annotationClazz))) {
				return field;
			}
		}
		return null;
	}
	
	/**
	 * Gets method parameter annotations by annotation.
	 * @param method the method
	 * @param annotationClazz the annotation clazz
	 * @return
	 */
	public static Annotation[] getMethodParameterAnnotationsByAnnotation(Method method, Class annotationClazz) {
		// One slot per parameter, in parameter order. A slot stays null when that parameter lacks
		// the annotation.
		Annotation[] allMethodParameterAnnotations = new Annotation[method.getParameterTypes().length];
		for (int i=0;i<allMethodParameterAnnotations.length;i++) {
			final Annotation[][] parameterAnnotationsArray = method.getParameterAnnotations();
			for (Annotation annotation : parameterAnnotationsArray[i]) {
				if (annotation.annotationType().equals(annotationClazz)) {
					allMethodParameterAnnotations[i] = annotation;
				}
			}
		}
		return allMethodParameterAnnotations;
	}

	/**
	 * Find field by type.
	 * @param clazz
	 * @param type
	 * @return
	 */
	public static Field findFieldByType(Class clazz, Class type) {
		for (Field field : getAllFieldsAsClass(clazz)) {
			// Exact type identity, so a field of a subtype or of the boxed type does not match.
			if (field.getType() == type) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Gets all fields bunch string as class.
	 * @param clazz the clazz object
	 * @param prefix the prefix string
	 * @param suffix the suffix string
	 * @return
	 */
	public static String getAllFieldsBunchStringAsClass(Class clazz, String prefix, String suffix) {
		// Capacity guess of 25 chars per field.
		StringBuffer result = new StringBuffer(getAllFieldsAsClass(clazz).length * 25);
		Field[] allFields = getAllFieldsAsClass(clazz);
		for (Field field : allFields) {
			result.append(prefix + field.getName() + suffix);
			result.append(",");
		}
		// Drops the trailing comma, e.g. prefix "a.", suffix "" and fields id, name give
		// "a.id,a.name". With no fields the result is "".
		return TypeChecker.isEmpty(result) ? "" : result.substring(0, result.length() - 1);
	}

	/**
	 * Gets all fields as class
	 * @param classObj
	 * @return
	 */
	public static Field[] getAllFieldsAsClass(Class classObj) {
		List<Field> fieldList = new ArrayList<Field>();
		// Declared fields of every level, private and static included, from classObj up to but
		// excluding Object. An interface stops after itself, since its superclass is null.
		do {
			fieldList.addAll(Arrays.asList(classObj.getDeclaredFields()));
			classObj = classObj.getSuperclass();
		} while (classObj != null && classObj != Object.class);
		return fieldList.toArray(new Field[fieldList.size()]);
	}

	/**
	 * Gets all fields as class by annotation.
	 * @param clazz 
	 * @param annotationClazz 
	 * @return
	 */
	public static Field[] getAllFieldsAsClassByAnnotation(Class clazz, Class annotationClazz) {
		Field[] rawFields = getAllFieldsAsClass(clazz);
		// Capacity guess of one third of all fields, plus one.
		List<Field> resultFieldList = new ArrayList<Field>(rawFields.length / 3 + 1);
		for (Field field : rawFields) {
			if (!TypeChecker.isNull(field.getAnnotation(annotationClazz))) {
				resultFieldList.add(field);
			}
		}
		return resultFieldList.toArray(new Field[resultFieldList.size()]);
	}

	/**
	 * Gets method as class by annotation
	 * @param clazz
	 * @param annotationClazz
	 * @return
	 */
	public static Method getMethodAsClassByAnnotation(Class clazz, Class annotationClazz) {
		// Returns the first annotated method in scan order. Order within one class follows
		// getDeclaredMethods, which is unspecified.
		for (Method method : getAllMethodsAsClass(clazz)) {
			if (hasAnnotationAtMethod(method, annotationClazz)) {
				return method;
			}
		}
		return null;
	}

	/**
	 * Gets all methods as class by annotation.
	 * @param clazz the clazz object
	 * @param annotationClazz the annotation clazz
	 * @return
	 */
	public static Method[] getAllMethodsAsClassByAnnotation(Class clazz, Class annotationClazz) {
		Method[] rawMethods = getAllMethodsAsClass(clazz);
		List<Method> resultMethodList = new ArrayList<Method>(rawMethods.length / 3 + 1);
		for (Method method : rawMethods) {
			if (hasAnnotationAtMethod(method, annotationClazz)) {
				resultMethodList.add(method);
			}
		}
		return resultMethodList.toArray(new Method[resultMethodList.size()]);
	}

	/**
	 * Gets all methods as class.
	 * @param classObj the class object
	 * @return
	 */
	public static Method[] getAllMethodsAsClass(Class classObj) {
		List<Method> methodList = new ArrayList<Method>();
		do {
			methodList.addAll(Arrays.asList(classObj.getDeclaredMethods()));
			classObj = classObj.getSuperclass();
		} while (classObj != null && classObj != Object.class);
		return methodList.toArray(new Method[methodList.size()]);
	}

	/**
	 * determin class is implemented Class?<br/>
	 * If a Class is not interface or abstract, so it is implemented Class.
	 * @param clazz the clazz
	 * @return true: implemented if class is not interface or abstract Class.
	 */
	public static boolean isImplementedClass(Class clazz) {
		return !clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers());
	}

	/**
	 * forname.
	 * @param typeArgumentsTypeName
	 * @return
	 */
	public static Class forName(String typeArgumentsTypeName) {
		return forName(typeArgumentsTypeName, Thread.currentThread().getContextClassLoader());
	}

	/**
	 * forname
	 * @param typeArgumentsTypeName
	 * @param loader
	 * @return
	 */
	public static Class forName(String typeArgumentsTypeName, ClassLoader loader) {
		Class result = null;
		try {
			// Primitive names are checked first, because Class.forName cannot load a name like
			// "int".
			result = resolvePrimitiveClassName(typeArgumentsTypeName);
			if (result == null) {
				// Each "[]" is stripped recursively: "int[][]" resolves int, then int[], and each
				// array class is taken from a zero-length instance.
				if (typeArgumentsTypeName.endsWith(ARRAY_SUFFIX)) {
					Class componentType = forName(
							typeArgumentsTypeName.substring(0, typeArgumentsTypeName.length() - ARRAY_SUFFIX.length()),
							loader);
					result = Array.newInstance(componentType, 0).getClass();
				} else {
					// Passing true runs static initializers of the loaded class.
					result = Class.forName(typeArgumentsTypeName, true, loader);
				}
			}
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Gets getter/setter method name without prefix get/set
	 * @param methodName
	 * @return
	 */
	public static String getMethodNameWithoutGetterSetter(String methodName) {
		// "getName" gives "name" and "setURL" gives "uRL", while "isOpen" is unchanged. A bare
		// "get" leaves an empty string, and substring(0, 1) then throws.
		if (methodName.startsWith("get") || methodName.startsWith("set")) {
			methodName = methodName.substring(3);
		}
		return new StringBuilder(methodName.substring(0, 1).toLowerCase()).append(methodName.substring(1)).toString();
	}

	private static Class[] PRIMITIVE_CLASSES = new Class[] { boolean.class, byte.class, char.class, short.class,
			int.class, long.class, float.class, double.class };

	/**
	 * Resolve primitive class name.
	 * @param name
	 * @return
	 */
	public static Class resolvePrimitiveClassName(String name) {
		Class result = null;
		// Every listed primitive name is at most 7 chars, so longer names skip the loop. "void" is
		// not listed and returns null.
		if (name.length() <= 8) {
			for (int i = 0; i < PRIMITIVE_CLASSES.length; i++) {
				Class primitive = PRIMITIVE_CLASSES[i];
				if (primitive.getName().equals(name)) {
					result = primitive;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Gets class loader
	 * @return
	 */
	public static ClassLoader getClassLoader() {
		return Thread.currentThread().getContextClassLoader();
	}

	/**
	 * Constructor of ClassUtils.<br/>
	 * Can not create new instance by caller.
	 */
	private ClassUtils() {
	}

}
