/*
 * Specializes Binding to Resource values as a concrete subclass.
 */
package dralalio.launcher.util

import resources.Resource

class DefaultBinding : Binding<Resource>()
