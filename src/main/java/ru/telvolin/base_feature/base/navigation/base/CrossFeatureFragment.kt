/*
 * A marker interface with no members, which types opt into just by declaring it.
 */
package ru.telvolin.base_feature.base.navigation.base

interface CrossFeatureFragment
