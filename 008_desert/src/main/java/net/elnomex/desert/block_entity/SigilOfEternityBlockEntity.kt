/*
 * Declares SigilOfEternityBlockEntity as a class with no body, supertype or constructor
 * parameters.
 */
package net.elnomex.desert.block_entity

class SigilOfEternityBlockEntity
