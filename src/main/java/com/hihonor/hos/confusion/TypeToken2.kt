package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.model.ResourceModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Captures a generic type at run time: subclass it anonymously, e.g.
 * object : TypeToken2<List<String>>() {}.type.
 */
abstract class TypeToken2<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}

/**
 * Other names the sdk uses for [TypeToken2].
 */
typealias TypeToken<T> = TypeToken2<T>

typealias DataTypeToken<T> = TypeToken2<T>

/**
 * Type of a single operation resource.
 */
class ResourceModelTypeToken : TypeToken2<ResourceModel?>()
