package com.drasalio.university.android.model.search

/**
 * Reply of the search request; no screen reads it yet.
 */
class SearchListResponseModel
