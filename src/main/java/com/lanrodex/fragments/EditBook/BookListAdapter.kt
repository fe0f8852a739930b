/*
 * Binds books to card rows in a RecyclerView, showing each book's cover, name and authors, and
 * passes the row's book to onBookCLick when its card is tapped.
 */
package com.lanrodex.fragments.EditBook

import app.storage.ImageLoader
import app.ui.binding.CardItemBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lanrodex.booxylibrary.entities.Book

internal class BookListAdapter(val onBookCLick: (Book) -> Unit) :
	ListAdapter<Book, BookListAdapter.BookViewHolder>(BookDiffCallback()) {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
		val binding = CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return BookViewHolder(binding)
	}
	override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
		val book = getItem(position)
		val binding = holder.binding

		ImageLoader.loadBookImage(book, binding.image)
		binding.caption.text = book.name
		binding.title.text = book.authorsAsString
		// The listener is set again on every bind, so a recycled card reports the book now at its
		// position.
		holder.binding.root.setOnClickListener{ onBookCLick(book)}
	}

	// ViewHolder class
	class BookViewHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root)

	// DiffUtil callback comparing books by id; contents are never treated as equal
	class BookDiffCallback : DiffUtil.ItemCallback<Book>() {
		override fun areItemsTheSame(oldItem: Book, newItem: Book): Boolean {
			return oldItem.id == newItem.id
		}

		/**
		 * Returning false makes DiffUtil treat every kept item as changed, so each submitted list
		 * rebinds all rows whose ids match.
		 */
		override fun areContentsTheSame(oldItem: Book, newItem: Book): Boolean {
			return false
		}
	}
}
