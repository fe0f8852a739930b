/*
 * Decides whether a context event matches by combining two handler chains, each running up through
 * parent nodes. A node finds its parent by looking up its own key in the scope it is attached to.
 */
package app.context

open class ContextNode(
        private val before: ContextHandler?,
        private val after: ContextHandler?,
        override val key: ContextKey
) : ContextValueHolder, KeyedElement {

    private var parent: ContextNode? = null

    private fun matchesBefore(event: ContextEvent): Boolean {
        return before?.invoke(event) == true || parent?.matchesBefore(event) == true
    }

    //Evaluated in reverse order: the parent is asked first, then this node's own handler
    private fun matchesAfter(event: ContextEvent): Boolean {
        return (parent?.matchesAfter(event) == true || after?.invoke(event) == true)
    }

    override val value: ContextNode
        get() = this

    override fun attach(scope: ContextScope) {
        // Cast fails if the scope holds a non-node under this key; absence yields null, ending
        // chains here.
        parent = scope[key] as ContextNode?
    }

    fun matches(event: ContextEvent): Boolean {
        // Checks the whole after-chain before any before-handler; short-circuiting skips the
        // before-chain once one matches.
        return matchesAfter(event) || matchesBefore(event)
    }
}
