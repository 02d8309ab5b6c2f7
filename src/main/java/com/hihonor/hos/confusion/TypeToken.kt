package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.model.ResourceModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Captures a generic type at run time: subclass it anonymously, e.g.
 * object : TypeToken<List<String>>() {}.type.
 */
abstract class TypeToken<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}

/**
 * Another name the sdk uses for [TypeToken].
 */
typealias DataTypeToken<T> = TypeToken<T>

/**
 * Type of a single operation resource.
 */
class ResourceModelTypeToken : TypeToken<ResourceModel?>()
